// Stand-in: the hidden value is not part of this source, and this holds no form of it.
package app.data;

public final class KeyConstants {

	public static final String backupKeys = "";

}
