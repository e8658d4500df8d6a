/*
 * Edits one piece of text. Any text passed in under "text" is loaded into the field, and the Done
 * button sends the field's current contents back under the same key before closing.
 */
package best.edtphoto.rajasthaniwoman_face_changer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

/**
 * Text editor screen, opened for request 502 to add a text or edit one. Done returns the text under
 * "text"; Back cancels.
 */
public class Best_Photo_AddTextActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_add_text);
        EditText editText = findViewById(R.id.edit_text);
        String oldText = getIntent().getStringExtra("text");
        if (oldText != null) {
            editText.setText(oldText);
            // The cursor goes after the last character, so typing appends. For a new text no extra
            // is passed and the field starts empty.
            editText.setSelection(oldText.length());
        }
        findViewById(R.id.btn_done).setOnClickListener(view -> {
            setResult(RESULT_OK, new Intent().putExtra("text", editText.getText().toString()));
            finish();
        });
    }
}
