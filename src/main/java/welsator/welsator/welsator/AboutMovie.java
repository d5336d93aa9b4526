/*
 * Shows the about text resource as this activity's whole screen, in one plain TextView built in
 * code with no layout file.
 */
package welsator.welsator.welsator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class AboutMovie extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.about_text);
        setContentView(text);
    }
}
