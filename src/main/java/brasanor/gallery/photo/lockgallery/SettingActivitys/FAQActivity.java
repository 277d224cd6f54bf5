/*
 * Shows the FAQ text in a padded, scrollable view built in code, with no layout file.
 */
package brasanor.gallery.photo.lockgallery.SettingActivitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

import brasanor.gallery.photo.lockgallery.R;

/**
 * Plain screen with the frequently asked questions, opened from the settings list's "FAQ" row.
 */
public class FAQActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_faq_title);
        TextView faq = new TextView(this);
        // Converts 16 dp to pixels; at a density of 2.0 this gives 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        faq.setPadding(padding, padding, padding, padding);
        faq.setText(R.string.settings_faq_text);
        // The ScrollView lets a text longer than the screen be read.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(faq);
        setContentView(scrollView);
    }
}
