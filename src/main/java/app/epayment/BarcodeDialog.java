/*
 * Shows a Code 128 barcode for the string passed under the "Barcode" argument, with the raw text
 * beneath it and the window at full brightness. onCreate reads the argument, onViewCreated draws
 * the barcode into a bitmap sized in density-independent units and places it on one image view,
 * while a second image view gets a MultiActionClickListener of type 7.
 */
package app.epayment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import app.groupmessage.MultiActionClickListener;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.Arrays;

public class BarcodeDialog extends DialogFragment {
    public String barcode;

    @Override
    public final Dialog onCreateDialog(Bundle paramBundle) {
        Dialog dialog = super.onCreateDialog(paramBundle);
        dialog.requestWindowFeature(1);
        dialog.getWindow().getDecorView().setBackgroundResource(17170445);
        return dialog;
    }

    @Override
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        Bundle bundle = getArguments();
        // Without arguments barcode stays null; with arguments but no "Barcode" key it becomes an
        // empty string.
        if (bundle != null)
            this.barcode = bundle.getString("Barcode", "");
    }

    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        return paramLayoutInflater.inflate(2131558556, paramViewGroup, false);
    }

    @Override
    public final void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
        ImageView imageView = paramView.findViewById(2131362501);
        ImageView qrImage = paramView.findViewById(2131362490);
        TextView textView = paramView.findViewById(2131363531);
        textView.setText(this.barcode);
        float f = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding. At density 2.0, the height is (int)(120.5) = 120 px
        // and the requested width is (int)(560.5) = 560 px.
        int i = (int)(60.0f * f + 0.5F);
        int j = (int)(280.0F * f + 0.5F);
        Bitmap barcodeBitmap;
        String str = this.barcode;
        try {
            com.google.zxing.Writer writer = new Code128Writer();
            // The requested width is a minimum, so the encoder can return a wider matrix for long
            // content. The bitmap is therefore built from the matrix width rather than from j.
            BitMatrix bitMatrix = writer.encode(str, BarcodeFormat.CODE_128, j, 0);
            Bitmap bitmap = Bitmap.createBitmap(bitMatrix.getWidth(), i, Bitmap.Config.ARGB_8888);
            int i1 = bitMatrix.getWidth();
            // every column takes the colour of the matrix's first row at that position
            for (j = 0; j < i1; j++) {
                int[] arrayOfInt = new int[i];
                Arrays.fill(arrayOfInt, bitMatrix.get(j, 0) ? -16777216 : -1);
                // Writes a one-pixel-wide column of i rows at x = j, so each matrix column becomes
                // a vertical bar the full bitmap height.
                bitmap.setPixels(arrayOfInt, 0, 1, j, 0, 1, i);
            }
            barcodeBitmap = bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            // On an encoding failure nothing is set, and the image view keeps whatever its layout
            // defined.
            barcodeBitmap = null;
        }
        if (barcodeBitmap != null)
            qrImage.setImageBitmap(barcodeBitmap);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 1.0 is the top of the 0 to 1 brightness scale, and it applies only while this dialog's
        // window is shown.
        layoutParams.screenBrightness = 1.0F;
        window.setAttributes(layoutParams);
        imageView.setOnClickListener(new MultiActionClickListener(7, this));
    }
}
