package ks.cm.antivirus.vault.ui;

import android.os.Bundle;
import android.view.View;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.common.KsBaseActivity;

/**
 * The vault's user instructions, opened from the vault menu: how photos are hidden, viewed, moved
 * out and backed up.
 */
public class VaultUserInstructionActivity extends KsBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intl_activity_layout_vault_user_instruction);
        findViewById(R.id.custom_title_layout_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
