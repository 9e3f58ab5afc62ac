/*
 * Background task that emails feedback with the compressed log attached. doInBackground reads the
 * log, builds a plain-text body from the reply-to address, the user's message, the stored auth
 * email and system info, then calls MailSender.send. onPostExecute runs on the UI thread and shows
 * a toast only if showToast was set and the send completed.
 */
package ru.pelraro.mymusic.utils;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.MusicApp;

/**
 * {@link AsyncTask}, которая отправляет письмо обратной связи с приложенным журналом
 */
class SendFeedbackTask extends AsyncTask<Void, Integer, Void> {

    final MailSender sender;
    final String replyTo;
    final String userMessage;
    final String recipient;
    final String subject;
    final String attachmentName;
    final boolean showToast;
    /**
     * Set on the worker thread and read in onPostExecute; AsyncTask makes that write visible to
     * the UI thread.
     */
    private boolean sent;

    SendFeedbackTask(MailSender sender, String replyTo, String userMessage, String recipient, String subject, String attachmentName, boolean showToast) {
        this.sender = sender;
        this.replyTo = replyTo;
        this.userMessage = userMessage;
        this.recipient = recipient;
        this.subject = subject;
        this.attachmentName = attachmentName;
        this.showToast = showToast;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A failure reading the log is caught below, so no mail goes out without the
            // attachment.
            byte[] file = AppLog.readLogFile();
            StringBuilder sb = new StringBuilder();
            sb.append("ReplyTo: ")
                    .append(replyTo)
                    .append("\n")
                    .append("User message: ")
                    .append(userMessage)
                    .append("\n")
                    .append("User login: ")
                    .append(AppPreferences.getAuthEmail())
                    .append("\n\n")
                    .append(MailSender.getSystemInfo())
                    .append("\n\n");
            // Any exception is logged, and onPostExecute then shows no toast.
            sender.send(recipient, sb.toString(), replyTo, subject, attachmentName, file);
            sent = true;
        } catch (Exception e) {
            Log.e("SendFeedbackTask", "Failed to send feedback", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (showToast && sent) {
            Toast.makeText(MusicApp.getInstance(), R.string.toast_feedback_send, Toast.LENGTH_SHORT).show();
        }
    }
}
