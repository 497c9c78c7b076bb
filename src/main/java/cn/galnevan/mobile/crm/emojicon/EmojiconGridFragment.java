/*
 * Shows a seven-column grid of the emoji passed to newInstance and reports taps to the hosting
 * activity. The array travels in the fragment arguments, so it comes back when the fragment is
 * recreated. When there are no arguments the grid is empty.
 */
package cn.galnevan.mobile.crm.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.galnevan.mobile.crm.emojicon.emoji.Emojicon;

/**
 * Grid of one emoji category; a tap hands the emoji to the activity when it is an
 * OnEmojiconClickedListener.
 */
public class EmojiconGridFragment extends Fragment {

	private static final String EMOJICONS_KEY = "emojicons";

	public static EmojiconGridFragment newInstance(Emojicon[] emojicons) {
		EmojiconGridFragment fragment = new EmojiconGridFragment();
		Bundle args = new Bundle();
		// The array is stored as a Serializable so the system can restore it with the fragment;
		// this works because Emojicon implements Serializable.
		args.putSerializable(EMOJICONS_KEY, emojicons);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Emojicon[] data = getArguments() == null ? new Emojicon[0]
				: (Emojicon[]) getArguments().getSerializable(EMOJICONS_KEY);
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(7);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new ArrayAdapter<Emojicon>(getActivity(), android.R.layout.simple_list_item_1, data) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// simple_list_item_1 inflates a TextView, so the cast holds. The adapter's default
				// text (toString) is then replaced by the emoji itself.
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setGravity(Gravity.CENTER);
				tv.setText(getItem(position).getEmoji());
				return tv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap is dropped when the activity does not implement the listener.
				// data[position] reads the same array the adapter shows, so the indices match.
				if (getActivity() instanceof OnEmojiconClickedListener) {
					((OnEmojiconClickedListener) getActivity()).onEmojiconClicked(data[position]);
				}
			}
		});
		return grid;
	}

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}
}
