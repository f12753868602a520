/*
 * Shows a fixed privacy-policy text under a styled toolbar. The text is built as one spannable
 * string: the policy paragraph in black, followed by a contact address in a blue accent colour.
 */
package com.britelin.punerifreshies.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.britelin.punerifreshies.R;
import com.britelin.punerifreshies.utils.Common;

public class PrivacyPolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // The TextView is looked up before the toolbar setup and filled after it.
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy_1);

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Privacy & Policy");

        Common.changeToolbarFont(toolbar, this);
        Common.setSystemBarColor(this,R.color.colorPrimary);

        // Each piece gets its colour span over its own full length before it is appended, so each
        // colour stays on its own text.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        SpannableString ss1 = new SpannableString("\tThe privacy policy is subject to modification from time to time. If we decide to change our privacy policy, we will post those changes here so that you will always know what information we gather, how we might use that information and whether we will disclose it to anyone. Any significant changes to our privacy policy will be announced on our page. If you do not agree with the changes in our policy you can simply discontinue visiting our Mobile app. Questions or Suggestions: If you have questions or suggestions complete the inquiry form or send an email at: ");
        ss1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, ss1.length(), 0);
        stringBuilder.append(ss1);

        SpannableString ss2 = new SpannableString("info@store.example");
        ss2.setSpan(new ForegroundColorSpan(Color.parseColor("#028FD6")), 0, ss2.length(), 0);
        stringBuilder.append(ss2);
        // BufferType.SPANNABLE keeps the colour spans on the displayed text.
        tvPrivacyPolicy.setText(stringBuilder, TextView.BufferType.SPANNABLE);

        // Inter-word justification exists only from API 26 (O), so older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tvPrivacyPolicy.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

    }
}
