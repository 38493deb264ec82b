/*
 * A bottom popup with WeChat, WEIXIN_CIRCLE and QQ share buttons plus a cancel button. Every
 * public constructor leads into the private one, which keeps the Activity that Umeng's ShareAction
 * is built on, together with wb_no and title. A product passes its no and name, and a question
 * passes its id and title. A tap closes the popup, shares wb_no as the subject and title as the
 * text, and reports success or failure with an alert.
 */
package com.mivebex.shizhihang.widget.dialog;

import android.app.Activity;

import com.lxj.xpopup.core.BottomPopupView;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.base.BaseActivity;
import com.mivebex.shizhihang.model.ProductBean;
import com.mivebex.shizhihang.pdu.base.BaseUnitFragment;
import com.mivebex.shizhihang.pdu.widget.Alert;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mivebex.shizhihang.units.do_exercises.model.TQuestion;

/**
 * 分享: the platforms to share the page to.
 */
public class ShareDialog extends BottomPopupView {
    private final Activity activity;
    private final String wb_no;
    private final String title;
    /**
     * Optional, and set through the chained setter after construction; it is called only after a
     * successful share.
     */
    private OnShareSuccessListener shareSuccessListener;

    public ShareDialog(BaseActivity activity, String wb_no, String title) {
        // The cast selects the private constructor; without it, this constructor would call
        // itself.
        this((Activity) activity, wb_no, title);
    }

    /**
     * Shares a product page.
     */
    public ShareDialog(BaseActivity activity, ProductBean product) {
        this((Activity) activity, product.no, product.name);
    }

    /**
     * From a tab page; type names what is shared ("share": the app).
     */
    public ShareDialog(BaseUnitFragment fragment, String type, String wb_no, String title) {
        // requireActivity throws IllegalStateException if the fragment is not attached, so build
        // this dialog only while the fragment is attached.
        this(fragment.requireActivity(), wb_no, title);
    }

    public ShareDialog(BaseActivity activity, String type, String wb_no, String title) {
        this((Activity) activity, wb_no, title);
    }

    /**
     * Shares a question.
     */
    public ShareDialog(BaseActivity activity, TQuestion question) {
        this((Activity) activity, question.getId(), question.getTitle());
    }

    private ShareDialog(Activity activity, String wb_no, String title) {
        super(activity);
        this.activity = activity;
        this.wb_no = wb_no;
        this.title = title;
    }

    public ShareDialog setShareSuccessListener(OnShareSuccessListener shareSuccessListener) {
        this.shareSuccessListener = shareSuccessListener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    protected void onCreate() {
        findViewById(R.id.tv_share_wechat).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN));
        findViewById(R.id.tv_share_circle).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN_CIRCLE));
        findViewById(R.id.tv_share_qq).setOnClickListener(v -> share(SHARE_MEDIA.QQ));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private void share(SHARE_MEDIA platform) {
        // The popup closes first, so it is gone whatever the share's outcome.
        dismiss();
        new ShareAction(activity).setPlatform(platform).withSubject(wb_no).withText(title)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        Alert.open("分享成功");
                        if (shareSuccessListener != null) shareSuccessListener.onShareSuccess();
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable throwable) {
                        // A failure only shows an alert; the success listener is not called.
                        Alert.open("分享失败: " + throwable.getMessage());
                    }
                }).share();
    }

    public interface OnShareSuccessListener {
        void onShareSuccess();
    }
}
