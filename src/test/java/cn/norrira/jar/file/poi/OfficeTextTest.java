/*
 * Checks text extraction from three formats in one test: a bundled .doc resource read through
 * DocPoi, a slide show built in memory with POI and read back through PptPoi, and a one-page PDF
 * written with iText and reopened through PdfText. Each extractor is also given bad input and must
 * return null rather than throw.
 */
package cn.norrira.jar.file.poi;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.model.TextBox;
import org.apache.poi.hslf.usermodel.SlideShow;
import org.junit.Test;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import cn.norrira.jar.file.PdfText;

/** .doc、.ppt与PDF的文字 */
public class OfficeTextTest {

	@Test
	public void textOfDocPptAndPdf() throws Exception {
		// .doc由LibreOffice做成，随测试一起提供(POI 3.2不能新建Word文件)
		String doc = new DocPoi().getWordExtractor(getClass().getResourceAsStream("/office/hello.doc")).getText();
		assertTrue(doc, doc.contains("Hello Word 你好"));
		// Two bytes that are not a Word file must make getWordExtractor return null.
		assertNull(new DocPoi().getWordExtractor(new ByteArrayInputStream("no".getBytes())));

		SlideShow ppt = new SlideShow();
		Slide slide = ppt.createSlide();
		TextBox box = new TextBox();
		box.setText("幻灯片文字");
		slide.addShape(box);
		// The slide show is written to a memory buffer, so the extractor reads exactly the bytes
		// POI produced and nothing touches the disk.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ppt.write(bos);
		String text = PptPoi.getPowerPointExtractor(new ByteArrayInputStream(bos.toByteArray())).getText();
		assertTrue(text, text.contains("幻灯片文字"));
		// 取文字不另外写文件
		assertFalse(new java.io.File("c://a.txt").exists());
		// A null stream must also yield a null extractor.
		assertNull(PptPoi.getPowerPointExtractor(null));

		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Document d = new Document();
		PdfWriter.getInstance(d, pdf);
		d.open();
		d.add(new Paragraph("PDF text line"));
		// The PDF bytes are complete only after close, so the buffer is read after this call.
		d.close();
		PdfReader reader = new PdfText().getPdfReader(new ByteArrayInputStream(pdf.toByteArray()));
		assertEquals(1, reader.getNumberOfPages());
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("PDF text line"));
		// A single byte that is not a PDF must give a null reader.
		assertNull(new PdfText().getPdfReader(new ByteArrayInputStream("x".getBytes())));
	}
}
