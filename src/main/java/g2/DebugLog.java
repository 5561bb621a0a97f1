package g2;

import android.util.Log;

/**
 * Debug output: one line per call, its parts joined by spaces, logged under the tag "DebugLog".
 */
public class DebugLog {
	public static void log(Object... parts){
		StringBuilder line=new StringBuilder();
		for(int i=0; i<parts.length; i++){
			if( i>0 ) line.append(' ');
			line.append(parts[i]);
		}
		Log.d("DebugLog", line.toString());
	}
}
