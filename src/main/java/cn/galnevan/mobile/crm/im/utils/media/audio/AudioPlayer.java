/*
 * Plays one voice-message file at a time through a single shared MediaPlayer and swaps the chat
 * row's voice icon between a still frame and an animation. startPlay remembers the bean of the row
 * it started. A second tap on that same row while it plays stops it. A tap on another row stops
 * the old audio, resets the old icon and plays the new path. On completion the player is released
 * and nulled, the icon is reset through stopPlay, and the optional receiver gets the finished
 * message id; destroyMediaPlayer drops both the player and the singleton.
 */
package cn.galnevan.mobile.crm.im.utils.media.audio;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;

import cn.galnevan.mobile.crm.im.bean.AudioChatBean;
import cn.galnevan.mobile.crm.im.bean.BaseChatBean;
import cn.galnevan.mobile.crm.im.refreshreceiver.UpdateVedioReceiver;
import cn.galnevan.mobile.crm.utils.StringUtils;

import zb.s20151026132644538.R;

/**
 * 音频播放工具类
 * 
 */
public class AudioPlayer
{
    /**
     * Static, so every instance uses this one player; the completion listener nulls it, which
     * makes the next startPlay build a fresh one.
     */
    private static MediaPlayer mMediaPlayer;
    private static AudioPlayer audioPlayer;
    /**
     * Animation of the row that last started, kept so the next startPlay or stopPlay can stop it.
     */
    private AnimationDrawable animationDrawable = null;
    /**
     * Only ever set to true, once a play attempt gets past the path check and the previous-row
     * handling; getMediaflag exposes it.
     */
    private boolean Mediaflag = false;
    
    /**
     * The completion listener reads this field rather than the entity passed in, so it always acts
     * on the row that was started last.
     */
    BaseChatBean baseChatBean = null;

    /**
     * Lazily creates the shared instance; after destroyMediaPlayer clears it, the next call builds
     * a new one with empty state.
     */
    public static AudioPlayer getInstance()
    {
        if (audioPlayer == null)
        {
            audioPlayer = new AudioPlayer();
        }
        return audioPlayer;
    }

    /**
     * 开始播放
     */
    public void startPlay(String pathApplication, BaseChatBean entity, final UpdateVedioReceiver updateVedioReceiver)
    {
        // An empty path returns before any player is created or any field changes.
        if (StringUtils.isEmpty(pathApplication))
        {
            return;
        }

        if (mMediaPlayer == null)
        {
            mMediaPlayer = new MediaPlayer();
        }

        try
        {
            // Previous-row handling only applies once something has been started.
            if (baseChatBean != null)
            {
                if (animationDrawable != null)
                {
                    animationDrawable.stop();
                    // An empty drawable keeps the field non-null; on the same-row stop path below
                    // it stays empty until the next start replaces it.
                    animationDrawable = new AnimationDrawable();
                    // The stored bean must be an AudioChatBean; any other subtype throws
                    // ClassCastException, which the catch below swallows, abandoning the play.
                    AudioChatBean audioChatBean = (AudioChatBean)baseChatBean;
                    if (audioChatBean.isComing())
                    {
                        audioChatBean.getHolder().receiveAudioImg.setImageResource(R.drawable.chatto_voice_playing_f3);
                    }
                    else
                    {
                        audioChatBean.getHolder().sendAudioImg
                                .setImageResource(R.drawable.chatfrom_voice_playing_f3);
                    }
                }

                // Toggle: the same row tapped while playing only stops, keeping baseChatBean. If
                // playback had already completed, the listener has nulled the player, a fresh one
                // is made above, isPlaying is false, and the row plays again.
                if (entity.equals(baseChatBean) && mMediaPlayer.isPlaying())
                {
                    // 停止正在播放语音
                    mMediaPlayer.stop();
                    return;
                }
                else
                {
                    if (mMediaPlayer.isPlaying())
                    {
                        mMediaPlayer.stop();
                    }
                }
            }
            Mediaflag = true;
            baseChatBean = entity;
            // reset returns the player to its idle state, which setDataSource requires after an
            // earlier play or stop.
            mMediaPlayer.reset();

            mMediaPlayer.setDataSource(pathApplication);
            // prepare is synchronous and blocks the calling thread until the file is ready; a bad
            // path throws into the catch below.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    if (mMediaPlayer != null)
                    {
                        mMediaPlayer.release();
                    }
                    // Nulling lets the next startPlay create a new player and keeps stopPlay off
                    // the released one.
                    mMediaPlayer = null;
                    stopPlay(baseChatBean);

                    if (updateVedioReceiver != null)
                    {
                        updateVedioReceiver.oncallback(true, baseChatBean.getChatMessageId() + "");
                    }

                }
            });

            // isComing picks the incoming or outgoing image view; the animation resource is set,
            // then read back as the drawable to start.
            AudioChatBean audioChatBean = (AudioChatBean)baseChatBean;
            if (audioChatBean.isComing())
            {
                audioChatBean.getHolder().receiveAudioImg.setImageResource(R.anim.voice_to_icon);
                animationDrawable = (AnimationDrawable)audioChatBean.getHolder().receiveAudioImg.getDrawable();
            }
            else
            {
                audioChatBean.getHolder().sendAudioImg.setImageResource(R.anim.voice_from_icon);
                animationDrawable = (AnimationDrawable)audioChatBean.getHolder().sendAudioImg.getDrawable();
            }
            animationDrawable.start();
        }
        catch (Exception e)
        {
            // Any failure (cast, I/O, player state) is only printed; fields already set above keep
            // their new values.
            e.printStackTrace();
        }
    }

    /**
     * 停止播放音频
     */
    public void stopPlay(BaseChatBean entity)
    {
        // Resets the given entity's icon, so it must be the row that was animating and an
        // AudioChatBean, or the cast throws here uncaught.
        if (null != animationDrawable)
        {
            animationDrawable.stop();
            AudioChatBean audioChatBean = (AudioChatBean)entity;
            if (audioChatBean.isComing())
            {
                audioChatBean.getHolder().receiveAudioImg.setImageResource(R.drawable.chatto_voice_playing_f3);
            }
            else
            {
                audioChatBean.getHolder().sendAudioImg.setImageResource(R.drawable.chatfrom_voice_playing_f3);
            }

        }

        if (mMediaPlayer != null)
        {
            try
            {
                // stop throws IllegalStateException in some player states; it is caught and the
                // player is not released, so startPlay can reuse it through reset.
                mMediaPlayer.stop();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    public boolean getMediaflag()
    {
        return Mediaflag;
    }

    public void destroyMediaPlayer()
    {
        if (mMediaPlayer != null)
        {
            if (mMediaPlayer.isPlaying())
            {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        }

        mMediaPlayer = null;
        // Dropping the singleton also discards baseChatBean and animationDrawable with it.
        audioPlayer = null;
    }
}
