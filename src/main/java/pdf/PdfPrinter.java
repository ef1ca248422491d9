/*
 * Drives a PrintDocumentAdapter by hand to produce a PDF file. print calls onStart, then onLayout
 * with the stored attributes. When layout finishes, it opens the target file and asks onWrite for
 * all pages. Every ending (success, failure, cancel, or a file that cannot be opened) closes the
 * file if it is open and calls onFinish, so the adapter's start and finish stay paired. Errors are
 * only logged, so print gives its caller no sign of failure.
 */
package pdf;

import android.content.Context;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Writes the pages of a PrintDocumentAdapter (a WebView's print adapter, say) to a PDF file, without
 * the system print dialog: the adapter lays the document out with the given attributes, then writes
 * every page into the file fileName inside dir.
 */
public class PdfPrinter {

    private static final String TAG = "PdfPrinter";

    private final PrintAttributes printAttributes;
    private final Context context;

    public PdfPrinter(PrintAttributes printAttributes, Context context) {
        this.printAttributes = printAttributes;
        this.context = context;
    }

    /** Lays out and writes all pages of adapter to dir/fileName (an earlier file is replaced). */
    public void print(final PrintDocumentAdapter adapter, final File dir, final String fileName) {
        // The adapter expects onStart before any onLayout.
        adapter.onStart();
        // The old attributes, cancellation signal and extras are passed as null. If the adapter
        // lays out asynchronously, print returns before this callback runs.
        adapter.onLayout(null, printAttributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                // The file is opened only after layout succeeds, so a failed layout never creates
                // or truncates it.
                final ParcelFileDescriptor output = openOutput(dir, fileName);
                if (output == null) {
                    adapter.onFinish();
                    return;
                }
                // ALL_PAGES asks for every page the layout produced.
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, output, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                // In each write outcome the descriptor is closed before onFinish.
                                close(output);
                                adapter.onFinish();
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                Log.e(TAG, "PDF write failed: " + error);
                                close(output);
                                adapter.onFinish();
                            }

                            @Override
                            public void onWriteCancelled() {
                                close(output);
                                adapter.onFinish();
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                Log.e(TAG, "PDF layout failed: " + error);
                adapter.onFinish();
            }

            @Override
            public void onLayoutCancelled() {
                adapter.onFinish();
            }
        }, null);
    }

    private static ParcelFileDescriptor openOutput(File dir, String fileName) {
        try {
            // exists is checked first because mkdirs returns false when the folder already exists.
            if (!dir.exists() && !dir.mkdirs()) {
                Log.e(TAG, "Cannot create folder " + dir);
                return null;
            }
            File file = new File(dir, fileName);
            // MODE_CREATE with MODE_TRUNCATE creates a missing file and empties an existing one,
            // so a shorter new PDF leaves no old bytes behind.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (IOException e) {
            Log.e(TAG, "Cannot open " + fileName, e);
            // A null result makes print skip the write and only finish the adapter.
            return null;
        }
    }

    private static void close(ParcelFileDescriptor output) {
        try {
            // A close failure is logged and otherwise ignored.
            output.close();
        } catch (IOException e) {
            Log.e(TAG, "Cannot close the PDF file", e);
        }
    }
}
