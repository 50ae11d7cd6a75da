package iec.adcrosssell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import iec.wordart.R;

/**
 * 意见反馈：留言交给用户的邮件APP发送到公司的反馈地址
 */
public class FeedbackAct extends SherlockActivity {
	
	EditText nameEt, emailEt, messageEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.feedback_title_text);
		setContentView(R.layout.ad_cross_feedback);
		nameEt = (EditText) findViewById(R.id.ad_cross_feedback_name);
		emailEt = (EditText) findViewById(R.id.ad_cross_feedback_email);
		messageEt = (EditText) findViewById(R.id.ad_cross_feedback_message);
		findViewById(R.id.ad_cross_feedback_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedback();
			}
		});
		findViewById(R.id.ad_cross_feedback_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * A message that is empty after trimming only shows a hint. Otherwise the user picks a mail
	 * app to send it.
	 */
	private void sendFeedback() {
		String message = messageEt.getText().toString().trim();
		if (message.length() == 0) {
			Toast.makeText(this, R.string.feedbackstring2, Toast.LENGTH_SHORT).show();
			return;
		}
		// Name and email are optional and go out as typed, untrimmed.
		StringBuilder text = new StringBuilder(message);
		text.append("\n\n").append(getString(R.string.feedbackname)).append(": ")
				.append(nameEt.getText().toString());
		text.append("\n").append(getString(R.string.feedbackemail)).append(": ")
				.append(emailEt.getText().toString());
		Intent intent = new Intent(Intent.ACTION_SEND);
		// message/rfc822 limits the chooser to apps that handle e-mail.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.ad_cross_feedback_address) });
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback) + " - " + getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		startActivity(Intent.createChooser(intent, getString(R.string.feedbacksend)));
	}
}
