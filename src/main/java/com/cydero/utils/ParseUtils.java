/*
 * Keeps one player record in Parse, split into a UserMaster row and a UserDevice row that links a
 * device ID to it. userLogin resolves the device to a master, trying the local datastore first and
 * then the server, and creates both rows for an unknown device. The found master is cached in
 * _parseObject and _userObjectId, and _isLogin reports progress: 0 pending, 1 success, -1 failure.
 * updateData and the getData readers depend on that cached state.
 */
package com.cydero.utils;

import com.cydero.basegame.NativeUtils;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.UUID;

public class ParseUtils {
	
	private static String KEY_LOG = "ParseUtils";
	public static String username = "";
	public static String password = "";
	public static int _isLogin = 0;

	public static String CLASS_USER_MASTER = "UserMaster";
	public static String CLASS_USER_DEVICE = "UserDevice";
	
	public static String COL_OBJECT_ID = "objectId";
	public static String COL_MASTER_USER_ID = "userID";
	public static String COL_MASTER_USER_NAME = "userName";
	public static String COL_MASTER_COINS = "coins";
	public static String COL_MASTER_SCORES = "scores";
	public static String COL_MASTER_TYPEOS = "typeOS";
	public static String COL_MASTER_USER_DATA = "userData";
	public static String COL_MASTER_VERSION = "version";
	public static String COL_MASTER_REMOVEADS = "removeAds";
	public static String COL_MASTER_TOKEN = "token";
	
	public static String COL_DEVICE_USER_ID = "userID";
	public static String COL_DEVICE_DEVICE_ID = "deviceID";
	
	
	public static String COL_DEVICE_ID = "";
	/**
	 * Both are set on each successful lookup; updateData also swaps in the copy it fetched
	 * locally.
	 */
	public static String _userObjectId = "";
	public static ParseObject _parseObject = null;

	/**
	 * The user ID is a random UUID, and its first 8 characters become the name, so a UUID starting
	 * 3f2a9c1e gives the name 3f2a9c1e. New players start with 1000 coins.
	 */
	public static void createUserMaster(final String deviceID) {
		final String userID = UUID.randomUUID().toString();

		final ParseObject master = new ParseObject(CLASS_USER_MASTER);
		master.put(COL_MASTER_USER_ID, userID);
		master.put(COL_MASTER_USER_NAME, userID.substring(0, 8));
		master.put(COL_MASTER_COINS, 1000);
		master.put(COL_MASTER_SCORES, 0);
		master.put(COL_MASTER_USER_DATA, "");
		master.put(COL_MASTER_REMOVEADS, 0);
		master.put(COL_MASTER_TOKEN, "");
		// The save is queued until the network allows, and createUserDevice runs whatever e holds.
		master.saveEventually(new SaveCallback() {

			@Override
			public void done(ParseException e) {
				createUserDevice(deviceID, userID);
			}
		});
	}

	public static void createUserDevice(final String deviceID,
			final String userID) {
		ParseObject device = new ParseObject(CLASS_USER_DEVICE);
		device.put(COL_DEVICE_DEVICE_ID, deviceID);
		device.put(COL_DEVICE_USER_ID, userID);
		device.saveEventually(new SaveCallback() {

			@Override
			public void done(ParseException e) {
				// Looks up the master on the server by userID. If it is not found, for example
				// because the queued save has not arrived yet, the login is marked failed.
				ParseQuery<ParseObject> masterQuery = ParseQuery
						.getQuery(CLASS_USER_MASTER);
				masterQuery.whereEqualTo(COL_MASTER_USER_ID, userID);
				masterQuery.getFirstInBackground(new GetCallback<ParseObject>() {

					@Override
					public void done(ParseObject obj, ParseException e) {
						if (obj == null) {
							_isLogin = -1;
							return;
						}
						_userObjectId = obj.getObjectId();
						_parseObject = obj;
						_isLogin = 1;
						// Pins the master locally so updateData and later offline logins can read
						// it.
						obj.pinInBackground();
					}
				});
			}
		});
	}

	/**
	 * Fetches the master by _userObjectId from the local datastore, sets the column and queues the
	 * save. If the local lookup fails, nothing is written and no error is reported.
	 */
	public static void updateData(final String colObj, final String value) {
		ParseQuery<ParseObject> query = ParseQuery
				.getQuery(ParseUtils.CLASS_USER_MASTER);

		query.fromLocalDatastore();
		query.getInBackground(_userObjectId,
				new GetCallback<ParseObject>() {

					@Override
					public void done(ParseObject obj, ParseException e) {
						if (e == null) {
							obj.put(colObj, value);
							_parseObject = obj;
							obj.saveEventually();

						}
					}
				});
	}

	/**
	 * Same as the String overload but stores an int, as the removeAds flag uses.
	 */
	public static void updateData(final String colObj, final int value) {
		ParseQuery<ParseObject> query = ParseQuery
				.getQuery(ParseUtils.CLASS_USER_MASTER);
		query.fromLocalDatastore();
		query.getInBackground(_userObjectId,
				new GetCallback<ParseObject>() {

					@Override
					public void done(ParseObject obj, ParseException e) {
						if (e == null) {
							obj.put(colObj, value);
							_parseObject = obj;
							obj.saveEventually();

						}
					}
				});
	}
	
	/**
	 * -1 means no cached record, which is distinct from stored values such as 0 coins.
	 */
	public static int getDataInt(String key){
		if(_parseObject != null){
			return _parseObject.getInt(key);
		}
		
		return -1;
	}
	
	public static String getDataString(String key){
		if(_parseObject != null){
			return _parseObject.getString(key);
		}
		
		return "";
	}
	
	/**
	 * Reset first so callers polling isLogin see the attempt as pending until a callback settles
	 * it.
	 */
	public static void userLogin(final String deviceID){
		_isLogin = 0;
		ParseQuery<ParseObject> query = ParseQuery
						.getQuery(ParseUtils.CLASS_USER_DEVICE);

				query.whereEqualTo(ParseUtils.COL_DEVICE_DEVICE_ID, deviceID);

				query.fromLocalDatastore();
				query.getFirstInBackground(new GetCallback<ParseObject>() {

					@Override
					public void done(final ParseObject object, ParseException e) {
						// The device is unknown locally, so ask the server only when online and
						// otherwise fail at once.
						if (object == null) {
							if (NativeUtils.checkOnline()) {
								ParseQuery<ParseObject> deviceQuery = ParseQuery
										.getQuery(CLASS_USER_DEVICE);
								deviceQuery.whereEqualTo(COL_DEVICE_DEVICE_ID, deviceID);
								deviceQuery.getFirstInBackground(new GetCallback<ParseObject>() {

									@Override
									public void done(final ParseObject found,
											ParseException e) {
										// OBJECT_NOT_FOUND is the normal result for a new device,
										// so only other errors fail. A missing row leads to a new
										// account.
										if (e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
											_isLogin = -1;
										} else if (found == null) {
											createUserMaster(deviceID);
										} else {
											// Caches the server's device row so the next login can
											// take the local path.
											found.pinInBackground();
											ParseQuery<ParseObject> masterQuery = ParseQuery
													.getQuery(ParseUtils.CLASS_USER_MASTER);
											masterQuery.whereEqualTo(
													COL_MASTER_USER_ID,
													found.getString(COL_DEVICE_USER_ID));
											masterQuery.getFirstInBackground(new GetCallback<ParseObject>() {

												@Override
												public void done(
														ParseObject obj,
														ParseException e) {
													// A device whose master is gone is unpinned so later
													// local logins don't follow the dangling link.
													if (obj == null) {
														found.unpinInBackground();
														_isLogin = -1;
														return;
													}
													_userObjectId = obj.getObjectId();
													_parseObject = obj;
													_isLogin = 1;
													obj.pinInBackground();
													
												}
											});
										}
									}
								});
								
							}else
							{
								_isLogin = -1;
							}
						} else {
							// The device is known locally, so its master is resolved from the
							// local datastore too, without network access.
							ParseQuery<ParseObject> masterQuery = ParseQuery
									.getQuery(ParseUtils.CLASS_USER_MASTER);
							masterQuery.fromLocalDatastore();
							masterQuery.whereEqualTo(ParseUtils.COL_MASTER_USER_ID,object.getString(COL_DEVICE_USER_ID));

							masterQuery.getFirstInBackground(new GetCallback<ParseObject>() {

								@Override
								public void done(ParseObject obj, ParseException e) {
									if (obj == null) {
										object.unpinInBackground();
										_isLogin = -1;
										return;
									}
									_userObjectId = obj.getObjectId();
									_parseObject = obj;
									_isLogin = 1;
									
								}
							});

						}
					}
				});

	}
	
	public static int isLogin(){
		return _isLogin;
	}
}
