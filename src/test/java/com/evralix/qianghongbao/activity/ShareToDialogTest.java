package com.evralix.qianghongbao.activity;

import static com.evralix.qianghongbao.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.Config;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The invite share sheet (ShareToDialog), opened from the account page's invite row. */
@RunWith(RobolectricTestRunner.class)
public class ShareToDialogTest {

    private static Dialog share(NiuNiuAccountActivity a, int button) {
        a.findViewById(R.id.ll_account_invite).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(button).performClick();
        idleUntil(() -> !d.isShowing());
        return d;
    }

    @Test
    public void sharesInviteLinkToChatAndMoments() {
        WXAPIStandIn.SENT.clear();
        Config.getInstance().update("{}", false);
        Config.getInstance().user_invite_code = "INV42";
        NiuNiuAccountActivity a = NiuNiuAccountActivityTest.open(true);

        Dialog d = share(a, R.id.btn_share_to_chat);
        assertEquals("INV42", ((TextView) d.findViewById(R.id.my_invite_code)).getText().toString());
        share(a, R.id.btn_share_to_moments);
        share(a, R.id.btn_share_cancel);

        assertEquals(2, WXAPIStandIn.SENT.size());
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int i = 0; i < 2; i++) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIStandIn.SENT.get(i);
            assertEquals(scenes[i], req.scene);
            assertEquals("http://invite.example/index.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertFalse(req.message.title.isEmpty());
        }
    }
}
