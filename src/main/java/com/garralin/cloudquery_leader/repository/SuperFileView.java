package com.garralin.cloudquery_leader.repository;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * A view that shows a document file in place: show() asks the listener for the file, which hands
 * it to displayFile; a PDF's pages are drawn one under the other, another file shows its name.
 */
public class SuperFileView extends FrameLayout {

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView view);
    }

    private OnGetFilePathListener listener;
    private final LinearLayout pages;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;

    public SuperFileView(Context context) {
        super(context);
        ScrollView scroll = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pages);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (listener != null) {
            listener.onGetFilePath(this);
        }
    }

    public void displayFile(String path) {
        onStopDisplay();
        File file = new File(path);
        if (!path.toLowerCase().endsWith(".pdf")) {
            showText(file.getName());
            return;
        }
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            int width = Math.max(getResources().getDisplayMetrics().widthPixels, 1);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap;
                try {
                    bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())),
                            Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e) {
                    page.close();
                    showText("内存不足，第 " + (i + 1) + " 页起无法显示");
                    break;
                }
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                pages.addView(image);
            }
        } catch (IOException | RuntimeException e) {
            showText("文件打开失败：" + e.getMessage());
        }
    }

    private void showText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        pages.addView(view);
    }

    /** Closes the shown file and clears the view. */
    public void onStopDisplay() {
        pages.removeAllViews();
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
        renderer = null;
        descriptor = null;
    }
}
