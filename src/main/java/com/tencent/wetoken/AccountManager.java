/*
 * Keeps the account state: binding fields, device id and upgrade-notice counters in a private
 * preferences file named "account", and the token cards in memory. The cards are built lazily from
 * the JSON string under "tokens" by getTokenList, changed in place by addToken, removeGenerator
 * and refreshCards, and written back by saveTokens. Callers receive the live cards list itself, so
 * their reads see every later change. A change made through addToken stays in memory only until
 * saveTokens runs, while removeGenerator saves on its own.
 */
package com.tencent.wetoken;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.wetoken.location.Logger;
import com.tencent.wetoken.log.DigitPadder;
import com.tencent.wetoken.log.HexUtil;
import com.tencent.wetoken.token.TokenBase;
import com.tencent.wetoken.token.TokenGenerator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's state. The binding (ticket, union id, area and mobile), the device id, the upgrade
 * notices and the tokens are kept in SharedPreferences across starts; the sid, update type, market
 * URL and server time offset come fresh from each start's report.
 */
public class AccountManager {

	/**
	 * The single manager; getInstance replaces it whenever the application context differs from
	 * the one it was built with.
	 */
	private static AccountManager instance;

	private final Context context;
	private final SharedPreferences prefs;

	private String baseSid = "";
	private long timeOffset;
	private int updateType;
	private String marketUrl;

	/**
	 * The cards: one TokenBase per company app id, holding that company's generators.
	 */
	private ArrayList cards;

	/**
	 * A new application, that is a new start of the process, gets a manager over its own
	 * preferences.
	 */
	public static synchronized AccountManager getInstance() {
		if (instance == null || instance.context != PassuApplication.getContext()) {
			instance = new AccountManager(PassuApplication.getContext());
		}
		return instance;
	}

	private AccountManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
	}

	public String getBaseSid() {
		return baseSid;
	}

	public void setBaseSid(String baseSid) {
		this.baseSid = baseSid;
	}

	public String getTicket() {
		return prefs.getString("ticket", "");
	}

	public void setTicket(String ticket) {
		prefs.edit().putString("ticket", ticket).commit();
	}

	public String getUnionId() {
		return prefs.getString("union_id", "");
	}

	public void setUnionId(String unionId) {
		prefs.edit().putString("union_id", unionId).commit();
	}

	public String getDeviceId() {
		return prefs.getString("device_id", "");
	}

	public void setDeviceId(String deviceId) {
		prefs.edit().putString("device_id", deviceId).commit();
	}

	public String getMobileNum() {
		return prefs.getString("mobile_num", "");
	}

	public void setMobileNum(String mobileNum) {
		prefs.edit().putString("mobile_num", mobileNum).commit();
	}

	public String getAreaNum() {
		return prefs.getString("area_num", "");
	}

	public void setAreaNum(String areaNum) {
		prefs.edit().putString("area_num", areaNum).commit();
	}

	/**
	 * The server's time in seconds; the difference to this clock corrects every later time read.
	 */
	public void setServerTime(long serverTime) {
		if (serverTime > 0) {
			// Seconds become milliseconds before the difference is taken; e.g. server 1000 s
			// against a local 999500 ms gives an offset of 500 ms. A zero or negative value keeps
			// the previous offset.
			timeOffset = serverTime * 1000 - System.currentTimeMillis();
		}
	}

	public long getTimeOffset() {
		return timeOffset;
	}

	public long getCurrentTime() {
		return System.currentTimeMillis() + timeOffset;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public String getMarketUrl() {
		return marketUrl;
	}

	public void setMarketUrl(String marketUrl) {
		this.marketUrl = marketUrl;
	}

	public int getUpgradeVersion() {
		return prefs.getInt("upgrade_version", 0);
	}

	public void setUpgradeVersion(int upgradeVersion) {
		prefs.edit().putInt("upgrade_version", upgradeVersion).commit();
	}

	public int getNotifyTimes() {
		return prefs.getInt("notify_times", 0);
	}

	public long getLastUpgradeNotifyTime() {
		return prefs.getLong("last_notify_time", 0);
	}

	/**
	 * Counts an update notice shown now, in server seconds; the next report sends both.
	 */
	public void startUpdate() {
		// The count is read before the edit and stored plus one; the time is server milliseconds
		// divided down to whole seconds.
		prefs.edit().putInt("notify_times", getNotifyTimes() + 1)
				.putLong("last_notify_time", getCurrentTime() / 1000).commit();
	}

	/**
	 * Drops the binding and the tokens.
	 */
	public synchronized void logout() {
		// device_id and the upgrade-notice keys survive logout.
		prefs.edit().remove("ticket").remove("union_id").remove("mobile_num").remove("area_num")
				.remove("tokens").commit();
		// An empty list rather than null, so getTokenList does not load from preferences again.
		cards = new ArrayList();
	}

	public synchronized ArrayList getTokenList() {
		if (cards == null) {
			cards = new ArrayList();
			try {
				// With no stored tokens the default "[]" yields an empty card list.
				JSONArray arr = new JSONArray(prefs.getString("tokens", "[]"));
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object = arr.getJSONObject(i);
					TokenGenerator generator = new TokenGenerator();
					// mark, token_id and seed are required, so a missing one throws and ends the
					// loop; generators added before it stay in the cards. name, icon_url and appid
					// fall back to empty text.
					generator.setMark(object.getString("mark"));
					generator.setName(object.optString("name"));
					generator.setIconUrl(object.optString("icon_url"));
					generator.setTokenId(object.getString("token_id"));
					// The hex seed becomes raw key bytes; saveTokens writes them back as hex.
					generator.setKey(DigitPadder.parseKey(object.getString("seed")));
					generator.setAppId(object.optString("appid"));
					// Generators are grouped into cards by app id as they are read.
					addToCard(generator);
				}
			} catch (JSONException e) {
				Logger.error("tokens" + e);
			}
		}
		return cards;
	}

	/**
	 * A token with the token id of a stored one replaces it in place.
	 */
	public synchronized void addToken(TokenGenerator generator) {
		ArrayList list = getTokenList();
		for (int i = 0; i < list.size(); i++) {
			TokenBase card = (TokenBase) list.get(i);
			ArrayList generators = card.getGenerators();
			for (int j = 0; generators != null && j < generators.size(); j++) {
				// Token ids are matched across all cards, so a replaced generator stays in its old
				// card even if its app id changed. That card's name and icon follow the new
				// generator.
				if (((TokenGenerator) generators.get(j)).getTokenId().equals(generator.getTokenId())) {
					generators.set(j, generator);
					card.setName(generator.getName());
					card.setIconUrl(generator.getIconUrl());
					return;
				}
			}
		}
		addToCard(generator);
	}

	/**
	 * Needs cards to be non-null, which both callers ensure before calling. The first card with an
	 * equal app id is used; otherwise a new card takes its name, icon and app id from this
	 * generator.
	 */
	private void addToCard(TokenGenerator generator) {
		TokenBase card = null;
		for (int i = 0; i < cards.size() && card == null; i++) {
			if (((TokenBase) cards.get(i)).getAppId().equals(generator.getAppId())) {
				card = (TokenBase) cards.get(i);
			}
		}
		if (card == null) {
			card = new TokenBase();
			card.setName(generator.getName());
			card.setIconUrl(generator.getIconUrl());
			card.setAppId(generator.getAppId());
			cards.add(card);
		}
		card.addGenerator(generator);
	}

	public synchronized void saveTokens() {
		JSONArray arr = new JSONArray();
		try {
			ArrayList list = getTokenList();
			for (int i = 0; i < list.size(); i++) {
				// Cards are flattened into one array with one object per generator, under the same
				// keys getTokenList reads.
				ArrayList generators = ((TokenBase) list.get(i)).getGenerators();
				for (int j = 0; generators != null && j < generators.size(); j++) {
					TokenGenerator generator = (TokenGenerator) generators.get(j);
					JSONObject object = new JSONObject();
					object.put("mark", generator.getMark());
					object.put("name", generator.getName());
					object.put("icon_url", generator.getIconUrl());
					object.put("token_id", generator.getTokenId());
					object.put("seed", HexUtil.toHexString(generator.getKey()));
					object.put("appid", generator.getAppId());
					arr.put(object);
				}
			}
		} catch (JSONException e) {
			Logger.error("tokens" + e);
		}
		// Runs even after a JSON error, so the entries put before the failure are stored. Empty
		// cards write nothing and vanish on the next load.
		prefs.edit().putString("tokens", arr.toString()).commit();
	}

	/**
	 * Drops the cards that have no generator left.
	 */
	public synchronized void refreshCards() {
		ArrayList list = getTokenList();
		// Walking backwards keeps removals from shifting indexes not yet visited.
		for (int i = list.size() - 1; i >= 0; i--) {
			ArrayList generators = ((TokenBase) list.get(i)).getGenerators();
			if (generators == null || generators.size() == 0) {
				list.remove(i);
			}
		}
	}

	public synchronized void removeGenerator(TokenGenerator generator) {
		ArrayList list = getTokenList();
		for (int i = 0; i < list.size(); i++) {
			ArrayList generators = ((TokenBase) list.get(i)).getGenerators();
			if (generators != null) {
				// The generator is removed by equals from every card that holds it. A card left
				// empty remains until refreshCards runs.
				generators.remove(generator);
			}
		}
		saveTokens();
	}

	/**
	 * A generator whose mark changed is saved with the others.
	 */
	public void refreshGenerator(TokenGenerator generator) {
		// Cards hold the generator objects themselves, so saving everything writes the changed
		// mark.
		saveTokens();
	}
}
