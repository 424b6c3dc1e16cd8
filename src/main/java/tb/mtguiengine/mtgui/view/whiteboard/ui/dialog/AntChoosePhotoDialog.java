/*
 * Shows a two-option dialog for taking a photo or picking one from the album, styled with the base
 * dialog theme and sized to 80% of the screen width. A click on either option goes to the
 * registered ButtonClickListener, if any, and then closes the dialog.
 */
package tb.mtguiengine.mtgui.view.whiteboard.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import tb.mtguiengine.mtgui.R;

/**
 * Title: AntChoosePhotoDialog
 * <p>
 * 选择头像 拍照 相册
 */

public class AntChoosePhotoDialog extends Dialog implements View.OnClickListener {
    private TextView tvTakePhoto, tvChoosePhoto;
    private Activity context;
    private ButtonClickListener mButtonClickListener;

    /**
     * Both options close the dialog even when no listener is set. The listener runs first, while
     * the dialog is still showing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_take_photo) {
            if (mButtonClickListener != null) {
                mButtonClickListener.doTakePhoto();
            }
            AntChoosePhotoDialog.this.dismiss();
        } else if (id == R.id.tv_choose_photo) {
            if (mButtonClickListener != null) {
                mButtonClickListener.doChoosePhoto();
            }
            AntChoosePhotoDialog.this.dismiss();
        }
    }

    /**
     * The Activity is kept so that init can inflate the layout and read the display metrics from
     * it.
     */
    public AntChoosePhotoDialog(Activity context) {
        super(context, R.style.BaseDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Runs from onCreate, so the option views exist only once the dialog is first shown. The width
     * is a fraction of the screen width in pixels: for example, 1080 px gives (int) 864.0 = 864.
     */
    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_photo, null);
        setContentView(view);
        tvTakePhoto = view.findViewById(R.id.tv_take_photo);
        tvChoosePhoto = view.findViewById(R.id.tv_choose_photo);
        tvTakePhoto.setOnClickListener(this);
        tvChoosePhoto.setOnClickListener(this);
        Window window = AntChoosePhotoDialog.this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(lp);
    }

    public void setClickListener(ButtonClickListener buttonClickListener) {
        mButtonClickListener = buttonClickListener;
    }

    public interface ButtonClickListener {
        void doTakePhoto();

        void doChoosePhoto();
    }
}
