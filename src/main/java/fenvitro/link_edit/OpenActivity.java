/*
 * Shows a full-width, content-height window where the user can edit a link received through a view
 * or send intent before opening it. onCreate reads the intent into sharedText; unless that step
 * already finished the activity, setupViews fills the edit field and wires the buttons. The
 * skip-send checkbox is loaded from the default shared preferences. It is written back when OK is
 * pressed or, on the launcher screen, when Back is pressed. For a send intent whose text is
 * already an http(s) URL, with the box checked, the link opens at once without leaving the editor
 * on screen.
 */
package fenvitro.link_edit;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

public class OpenActivity extends Activity implements OnClickListener{

	private String sharedText;
	/**
	 * Attached to the edit field in setupViews before the shared text is set, so it also receives
	 * the initial text.
	 */
	private TextWatcher textWatcher = new EditActivity(this);

	private void loadSkipSendPref() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		CheckBox chk = (CheckBox) findViewById(R.id.skip_send);
		// Defaults to checked when no value has been saved yet.
		chk.setChecked(prefs.getBoolean(getString(R.string.skip_send_key), true));
	}
	private void handleButtonClick(int id) {
		switch(id) {
		case R.id.ok:
			saveSkipSendPref();
			EditText edit = (EditText) findViewById(R.id.edit1);
			String url = edit.getText().toString();
			// Invalid input leaves the activity open so the user can correct it; only the
			// preference has been saved at this point.
			if (isValidUrl(url)) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);				
				finish();
			}
			break;
		case R.id.cancel:
			finish();
			break;		
		}
	}
	/**
	 * View intents supply the data URI and send intents the text extra. Any missing piece finishes
	 * the activity, which onCreate detects through isFinishing. Other actions leave sharedText
	 * null.
	 */
	private void readIntent(Intent i) {
        if (finishIfNull(i)) return;
        String action = i.getAction();
        if (finishIfNull(action)) return;
        if(action.equals(Intent.ACTION_VIEW)) {
        	sharedText = i.getDataString();
        }
        else if (action.equals(Intent.ACTION_SEND)) { 
	        Bundle extras = i.getExtras();
	        if (finishIfNull(extras)) return;
	        CharSequence text = extras.getCharSequence(Intent.EXTRA_TEXT);
	        if (finishIfNull(text)) return;
            sharedText = text.toString();       
        } 
	}
	/**
	 * Returns true when obj was null, after finishing, so callers can return early.
	 */
	private boolean finishIfNull(Object obj) {
		if (obj == null) {
			finish();
		}
		return obj == null;
	}
	boolean isValidUrl(String url) {
		if (url.matches("https?://.+")) {
			return true;
		}
		return false;
	}
	private void saveSkipSendPref() {
		CheckBox chk = (CheckBox) findViewById(R.id.skip_send);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean skipSend =  chk.isChecked();
		prefs.edit().putBoolean(getString(R.string.skip_send_key), skipSend).commit();
	}
	private void setupViews(Intent i) {
        String action = i.getAction();
 
		loadSkipSendPref();
		CheckBox chk = (CheckBox) findViewById(R.id.skip_send);
		// The checkbox is only consulted for send intents below, so it is hidden for view intents.
		if (action.equals(Intent.ACTION_VIEW)) {
			chk.setVisibility(CheckBox.GONE);
		}
		 
		EditText edit = (EditText) findViewById(R.id.edit1);
		Button cancel = (Button) findViewById(R.id.cancel);
		Button ok = (Button) findViewById(R.id.ok);
		
		// Launched from the launcher, only the checkbox remains, acting as a settings screen.
		if (action.equals(Intent.ACTION_MAIN)) {
			edit.setVisibility(EditText.GONE);
			cancel.setVisibility(Button.GONE);
			ok.setVisibility(Button.GONE);
		} else {
			finishIfNull(sharedText);
	        
	        edit.addTextChangedListener(textWatcher);	        
	        edit.setText(sharedText);
	        
			cancel.setOnClickListener(this);
			ok.setOnClickListener(this);
			
			if (action.equals(Intent.ACTION_SEND)) {
				if (isValidUrl(sharedText)) {
					if (chk.isChecked()) {
						handleButtonClick(R.id.ok);
						finish();
					}
				}
			} 
		}
	}
	private void setWindowLayout() {
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	}
	@Override
	public void onClick(View v) {
		handleButtonClick(v.getId());
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_main);
	    
	    setWindowLayout();
	    
	    Intent i = getIntent();	    
	    readIntent(i);
	    if (!isFinishing()) setupViews(i);
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
	    switch (keyCode) {
	    	case KeyEvent.KEYCODE_BACK:
	    		// The launcher screen has no OK button, so Back is where its checkbox state gets
	    		// saved.
	    		if (getIntent().getAction().equals(Intent.ACTION_MAIN)) {
	    			saveSkipSendPref();
	    		}	    		
	    		break;	    		
	    }
	    
	    return super.onKeyDown(keyCode, event);
	}
	
}
