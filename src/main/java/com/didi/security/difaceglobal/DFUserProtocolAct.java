/*
 * Shows an agreement screen. start puts a GlobalPreContent into the launch intent under
 * EXTRA_KEY_PRE_GUIDE_RESULT, and setupSubViews reads it back to fill the title and body views
 * from agreementTitle and agreementContent.
 */
package com.didi.security.difaceglobal;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.didi.security.difaceglobal.preguide.GlobalPreContent;

public class DFUserProtocolAct extends GlobalBaseActivity {
    public static final String EXTRA_KEY_PRE_GUIDE_RESULT = "pre_guide_result";
    public TextView titleView;
    public TextView contentView;

    public static void start(Context context, GlobalPreContent globalPreContent) {
        Intent intent = new Intent(context, DFUserProtocolAct.class);
        intent.putExtra(EXTRA_KEY_PRE_GUIDE_RESULT, globalPreContent);
        // This flag is needed when context is not an Activity, because Android refuses to start an
        // activity from outside a task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayout() {
        return R.layout.act_user_agreement_layout;
    }

    @Override
    public void setupSubViews() {
        if (getIntent() == null) {
            return;
        }
        // If the extra is missing, the layout keeps its own text and both view fields stay null.
        if (getIntent().getSerializableExtra(EXTRA_KEY_PRE_GUIDE_RESULT) == null) {
            return;
        }
        GlobalPreContent content = (GlobalPreContent) getIntent().getSerializableExtra(EXTRA_KEY_PRE_GUIDE_RESULT);
        titleView = findViewById(R.id.user_agreement_title);
        titleView.setText(content.agreementTitle);
        contentView = findViewById(R.id.user_agreement_contents);
        contentView.setText(content.agreementContent);
    }
}
