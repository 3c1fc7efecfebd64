/*
 * Loads the device address book through the Android contacts provider on a background task and
 * returns it as a list of ContactInfo. The constructor flag picks email rows or phone rows.
 * doInBackground runs GetLocalContact, which appends to the shared contactList field. A row is
 * kept only if its value is non-empty and not already in that list, as checked by IsContain. Phone
 * numbers are reduced to digits by GetNumber before that check, and onPostExecute does nothing
 * with the result.
 */
package com.seltanex.timehut.base.activity.sns;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.ContactInfo;

import java.util.ArrayList;

import velvenor.freedom.os.executor.AsyncTaskCust;

public class ContactGetTask extends AsyncTaskCust<String, ArrayList<ContactInfo>> {

	/**
	 * True reads email rows, and false reads phone rows; the same flag also picks the column names
	 * read from each row.
	 */
	private boolean emailOrPhone;
	/**
	 * GetLocalContact appends to this list and IsContain scans it. It is both the returned result
	 * and the set used to spot duplicates, and it is never cleared between runs.
	 */
	private ArrayList<ContactInfo> contactList; // 联系人列表
	private Context mContext;

	public ContactGetTask(Context context, boolean email) {
		contactList = new ArrayList<>();
		this.mContext = context;
		this.emailOrPhone = email;
	}

	@Override
	public ArrayList<ContactInfo> doInBackground(String... arg0) {
		// Any exception while querying or reading is swallowed, so the returned list holds
		// whatever was collected before the failure, possibly nothing.
		try {
			GetLocalContact();
		} catch (Exception e) {

		}
		return contactList;
	}

	@Override
	public void onPostExecute(ArrayList<ContactInfo> result) {

	}

	/**
	 * 读取通讯录
	 */
	private void GetLocalContact() {
		Cursor phones = null;
		ContentResolver resolver = mContext.getContentResolver();
		// The Phone sort key constants are used for the email query as well. Rows come back in
		// sort-key order, so when values repeat, the first contact in that order is the one kept.
		String orderKey = Global.isEnglish() ? ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE : ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
		if (emailOrPhone) {
			// A null selection with an empty argument array applies no filter, so every email row
			// is returned.
			phones = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, null, new String[]{}, orderKey);
		} else {
			phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, new String[]{}, orderKey);
		}

		// 获取手机联系人
		if (phones != null) {
			String PHONES_CONTACT_NAME;
			String PHONES_NUMBER;
			String PHONES_TYPE;
			long contactid;
			while (phones.moveToNext()) {
				if (emailOrPhone) {
					PHONES_CONTACT_NAME = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
					PHONES_NUMBER = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					PHONES_TYPE = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
					contactid = phones.getLong(phones.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
				} else {
					PHONES_CONTACT_NAME = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					PHONES_TYPE = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					PHONES_NUMBER = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// Only phone numbers are normalised; email addresses go into the empty and
					// duplicate checks exactly as stored.
					PHONES_NUMBER = GetNumber(PHONES_NUMBER);
					contactid = phones.getLong(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				}

				// The duplicate test compares normalised values. "+86 138-0000-0000" and
				// "13800000000" both become "13800000000", so the second one is dropped.
				if (!TextUtils.isEmpty(PHONES_NUMBER) && !IsContain(PHONES_NUMBER)) {
					ContactInfo curUserInfo = new ContactInfo();
					curUserInfo.setContactName(PHONES_CONTACT_NAME);
					curUserInfo.setType(PHONES_TYPE);
					curUserInfo.setUserNumber(PHONES_NUMBER);
					// The contact id, not an image, is what gets passed to setPhoto.
					curUserInfo.setPhoto(contactid);
					contactList.add(curUserInfo);
				}
			}

			try {
				phones.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 是否包含
	 *
	 * @param phone 电话号码
	 * @return Boolean类型
	 */
	public boolean IsContain(String phone) {
		// This is a linear scan with equals on each stored number, so filling the list costs time
		// proportional to the square of the row count.
		for (int i = 0; i < contactList.size(); i++) {
			if (phone.equals(contactList.get(i).getUserNumber())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Strips every non-digit and then one leading "86". For example, "+86 (138) 0000-0000" gives
	 * "8613800000000" and then "13800000000". A null input gives an empty string, which the caller
	 * then skips.
	 */
	public static String GetNumber(String num) {
		String number = "";
		if (num != null) {
			//过滤非数字类型字符
			number = num.replaceAll("[^0-9]", "");
			if (number.startsWith("86")) {
				//国内号码过滤+86
				number = number.substring(2);
			}
		}
		return number;
	}
}
