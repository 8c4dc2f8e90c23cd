/*
 * Assigns the user to an A/B group; getMyGroup always returns A, so getMyGroupString always yields
 * "A" and any array indexed by value() reads index 0.
 */
package a.a.a.a.a.umeng;

import android.content.Context;
import android.provider.Settings;

public class MyABTestUtils {
	public enum UserGroup{
		A(0),B(1),C(2);
		
		private int value = 0;
		
		UserGroup(int _value){
			value = _value;
		}
		
		/**
		 * Prints the numeric value, e.g. B prints "1", not its name.
		 */
		@Override
		public String toString() {
			return String.valueOf(value);
		}
		
		public int value() {
			return value;
		}
	};
	public static UserGroup getMyGroup(Context ctx) {
		return UserGroup.A;
	}
	
	public static String getMyGroupString(Context ctx) {
		String str = "";
		switch(getMyGroup(ctx)){
		case A:
			str = "A";
			break;
		case B:
			str = "B";
			break;
		case C:
			str = "C";
			break;
		}
		return str;
	}
	private static String getDeviceUDID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),  Settings.Secure.ANDROID_ID);
	}
}
