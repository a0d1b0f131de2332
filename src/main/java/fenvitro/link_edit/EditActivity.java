/*
 * Marks the link field with an error whenever its text is not a valid link, re-checking the whole
 * text after each edit through the owning OpenActivity.
 */
package fenvitro.link_edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditActivity implements TextWatcher{

	private OpenActivity activity;

	public EditActivity(OpenActivity activity) {
		this.activity = activity;
	}
	@Override
	public void afterTextChanged(Editable s) {
		EditText edit = (EditText) activity.findViewById(R.id.edit1);
		// A null error clears the flag, so fixing the text removes an earlier message.
		edit.setError(activity.isValidUrl(s.toString()) ? null : activity.getString(R.string.no_link));
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
