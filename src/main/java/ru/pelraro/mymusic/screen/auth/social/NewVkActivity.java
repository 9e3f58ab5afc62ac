package ru.pelraro.mymusic.screen.auth.social;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.BaseActivity;

/**
 * VK login through the VK SDK. The SDK's access token goes to VkTokenExchangeTask; with
 * "import_only" only the VK music import runs and RESULT_OK is returned.
 */
public class NewVkActivity extends BaseActivity implements VKCallback<VKAccessToken> {

    public static final String EXTRA_IMPORT_ONLY = "import_only";
    static final String VK_CLIENT_ID = "YOUR_VK_CLIENT_ID";

    boolean importOnly;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        importOnly = getIntent().getBooleanExtra(EXTRA_IMPORT_ONLY, false);
        // The SDK screen is opened once; after recreation its result still arrives here.
        if (savedInstanceState == null) {
            VKSdk.login(this, "email", "offline", "audio");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, this)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResult(VKAccessToken token) {
        VkTokenExchangeTask task = new VkTokenExchangeTask(this, token, importOnly);
        task.start(this, new VkAuthCallback(this));
        task.executeFixed();
    }

    @Override
    public void onError(VKError error) {
        // Cancelling the SDK screen also ends here.
        Toast.makeText(this, R.string.failed_to_authenticate_vk, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public String getScreenName() {
        return "SSO c ВК";
    }
}
