/*
 * Turns shared text into a view intent for the first link it contains and offers it through an app
 * chooser. It shows a toast when no link is found, and it finishes itself in every case.
 */
package fenvitro.link_edit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

public class ShareActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	Intent i = getIntent();
    	if (i != null && Intent.ACTION_SEND.equals(i.getAction())) {
    		String str = i.getStringExtra(Intent.EXTRA_TEXT);
    		
    		Uri uri = null;
    		String urlStr = null;
    		
    		int idx = str == null ? -1 : str.toLowerCase().indexOf("http");
    		if (idx != -1) {
    			urlStr = str.substring(idx);
    			idx = urlStr.indexOf(" "); 
    			if (idx != -1) {
    				urlStr = urlStr.substring(0, idx);
    			} 
    			uri = Uri.parse(urlStr);
    		}

    		Intent new_intent = new Intent(Intent.ACTION_VIEW);
    		if (uri != null) {
	    		new_intent.setData(uri);
	    		startActivity(Intent.createChooser(new_intent, getString(R.string.skip_send)));    			
    		} else {
    			Toast.makeText(this, getString(R.string.no_link), Toast.LENGTH_LONG).show();
    		}
    	}
    	finish();
    }
}
