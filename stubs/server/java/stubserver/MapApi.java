/*
 * Part of the stand-in server (see StubServer): stands in for AMap's geocoding web API, which the
 * map stand-in (com.amap.api.services.geocoder.GeocodeSearch) asks. Places are data/places.json
 * (name, address, lat, lon).
 *   /v3/geocode/regeo?location=lng,lat : the address of the nearest place, with the direction and
 *       distance from it when the point is 10 m or more away ("...天安门东北方向120米").
 *   /v3/geocode/geo?address=..&city=.. : the places whose name or address contains the address
 *       given (or whose name it contains), in that city when one is given.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class MapApi implements StubServer.Api {

	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	@Override
	public void register(final StubServer server) {
		server.route("/v3/geocode/regeo", call -> {
			String[] lngLat = call.params().getOrDefault("location", "").split(",");
			if (lngLat.length != 2) {
				return failure("INVALID_PARAMS");
			}
			double lng = Double.parseDouble(lngLat[0].trim());
			double lat = Double.parseDouble(lngLat[1].trim());
			JsonObject nearest = null;
			double best = Double.MAX_VALUE;
			for (JsonElement e : places(server)) {
				JsonObject p = e.getAsJsonObject();
				double d = distance(p.get("lat").getAsDouble(), p.get("lon").getAsDouble(), lat, lng);
				if (d < best) {
					best = d;
					nearest = p;
				}
			}
			if (nearest == null) {
				return failure("NO_DATA");
			}
			String address = nearest.get("address").getAsString() + nearest.get("name").getAsString();
			if (best >= 10) {
				double bearing = bearing(nearest.get("lat").getAsDouble(), nearest.get("lon").getAsDouble(), lat, lng);
				address += DIRECTIONS[(int) Math.round(bearing / 45) % 8] + "方向" + Math.round(best) + "米";
			}
			JsonObject regeocode = new JsonObject();
			regeocode.addProperty("formatted_address", address);
			JsonObject answer = ok();
			answer.add("regeocode", regeocode);
			return Reply.json(answer.toString());
		});
		server.route("/v3/geocode/geo", call -> {
			Map<String, String> params = call.params();
			String query = params.getOrDefault("address", "").trim();
			String city = params.getOrDefault("city", "").trim();
			if (query.isEmpty()) {
				return failure("INVALID_PARAMS");
			}
			JsonArray geocodes = new JsonArray();
			for (JsonElement e : places(server)) {
				JsonObject p = e.getAsJsonObject();
				String name = p.get("name").getAsString();
				String address = p.get("address").getAsString();
				boolean matches = (address + name).contains(query) || query.contains(name);
				if (matches && (city.isEmpty() || address.contains(city))) {
					JsonObject g = new JsonObject();
					g.addProperty("formatted_address", address + name);
					g.addProperty("location", p.get("lon").getAsDouble() + "," + p.get("lat").getAsDouble());
					geocodes.add(g);
				}
			}
			JsonObject answer = ok();
			answer.addProperty("count", String.valueOf(geocodes.size()));
			answer.add("geocodes", geocodes);
			return Reply.json(answer.toString());
		});
	}

	private static JsonArray places(StubServer server) {
		return server.data.get("places").getAsJsonArray();
	}

	private static JsonObject ok() {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", "1");
		answer.addProperty("info", "OK");
		return answer;
	}

	private static Reply failure(String info) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", "0");
		answer.addProperty("info", info);
		return Reply.json(answer.toString());
	}

	/** Metres between two points (haversine). */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Degrees clockwise from north, from the first point to the second. */
	static double bearing(double lat1, double lon1, double lat2, double lon2) {
		double y = Math.sin(Math.toRadians(lon2 - lon1)) * Math.cos(Math.toRadians(lat2));
		double x = Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
				- Math.sin(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lon2 - lon1));
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}
}
