/*
 * Checks three things the receipts depend on, each on its own under Robolectric: Extenso spelling
 * a currency amount in Portuguese words, DocumentValidator checking CPF and CNPJ check digits, and
 * PdfPrinter driving a PrintDocumentAdapter through layout and write into a named file. The PDF
 * test fills the target file with longer text first, so its final exact comparison also proves the
 * old content is replaced and not left as a trailing tail.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import org.robolectric.RuntimeEnvironment;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Extenso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import pdf.PdfPrinter;
import validation.DocumentValidator;

/** Rules the receipts rest on: amounts in words, CPF/CNPJ check digits, PDF output. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptRulesTest {

    @Test
    public void amountsInWords() {
        // Zero still gets its currency word, and 1.01 takes the singular forms 'real' and
        // 'centavo'. The larger amounts below take the plural.
        assertEquals("zero reais", new Extenso(0).toString());
        assertEquals("um real e um centavo", new Extenso(1.01).toString());
        assertEquals("cem reais", new Extenso(100).toString());
        // 2101.1 must read as ten centavos, so the fraction is taken to two decimal places and not
        // as the single digit one.
        assertEquals("dois mil cento e um reais e dez centavos", new Extenso(2101.1).toString());
        assertEquals("mil duzentos e trinta e quatro reais e cinquenta centavos", new Extenso(1234.5).toString());
        // A round million is expected with 'de reais', unlike every other amount here.
        assertEquals("um milhão de reais", new Extenso(1000000).toString());
        // 19.994 is expected as 99 centavos, so the third decimal never carries the amount up to
        // twenty reais.
        assertEquals("dezenove reais e noventa e nove centavos", new Extenso(19.994).toString());
    }

    @Test
    public void cpfAndCnpjCheckDigits() {
        DocumentValidator validator = new DocumentValidator();
        // The masked and the bare eleven-digit forms are both expected to pass, so punctuation
        // must not count against a number.
        assertTrue(validator.isValidCpf("529.982.247-25"));
        assertTrue(validator.isValidCpf("52998224725"));
        // Changing only the last check digit must fail.
        assertFalse(validator.isValidCpf("529.982.247-24"));
        // A number made of one repeated digit is expected to be refused.
        assertFalse(validator.isValidCpf("111.111.111-11"));
        // Ten digits are refused, so length is part of the check and not only the digits present.
        assertFalse(validator.isValidCpf("5299822472"));
        assertTrue(validator.isValidCnpj("11.222.333/0001-81"));
        assertFalse(validator.isValidCnpj("11.222.333/0001-80"));
        // All zeros is expected to be refused like the repeated-digit CPF.
        assertFalse(validator.isValidCnpj("00000000000000"));
        // A letter in a check-digit position is refused rather than skipped.
        assertFalse(validator.isValidCnpj("11.222.333/0001-8A"));
    }

    @Test
    public void pdfPrinterWritesTheAdaptersPagesIntoTheNamedFile() throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "RELATORIOS");
        File old = new File(dir, "Recibo.pdf");
        // mkdirs comes before the write because Files.write does not create missing directories.
        // The cache dir needs no storage permission.
        dir.mkdirs();
        // The old text is longer than the marker the adapter writes, so the final assertion fails
        // if the file is not truncated.
        Files.write(old.toPath(), "an older, longer report".getBytes(StandardCharsets.UTF_8));

        // A4 goes in here, and onLayout asserts that it arrives as the new attributes.
        PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build();
        new PdfPrinter(attributes, RuntimeEnvironment.getApplication()).print(new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancel,
                                 LayoutResultCallback callback, Bundle extras) {
                assertEquals(PrintAttributes.MediaSize.ISO_A4, newAttributes.getMediaSize());
                // One page is declared. The true flag reports a changed layout, after which the
                // printer is expected to call onWrite.
                callback.onLayoutFinished(new PrintDocumentInfo.Builder("Recibo").setPageCount(1).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancel,
                                WriteResultCallback callback) {
                // The printer is expected to request every page in one range.
                assertEquals(PageRange.ALL_PAGES, pages[0]);
                // The adapter writes to the descriptor the printer supplied. The bytes are only a
                // marker that the test reads back, not a real PDF.
                try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    out.write("%PDF-1.4 page".getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // A failure is reported through the callback, and onWriteFinished is then
                    // skipped.
                    callback.onWriteFailed(e.getMessage());
                    return;
                }
                callback.onWriteFinished(pages);
            }
        }, dir, "Recibo.pdf");

        // No looper is idled before this read, so print must finish both layout and write before
        // it returns.
        assertEquals("%PDF-1.4 page", new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8));
    }
}
