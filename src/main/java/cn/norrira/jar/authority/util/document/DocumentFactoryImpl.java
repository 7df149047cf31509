/*
 * Creates JAXP DOM documents from a file, from a string, or empty. Each call builds a fresh
 * factory and builder, so no parser state is shared between calls or threads.
 */
package cn.norrira.jar.authority.util.document;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * <p>
 * 类说明：JAXP的DOM文档工厂；xmlParser不为空时用它指定的DocumentBuilderFactory实现类
 * </p>
 */
public class DocumentFactoryImpl extends DocumentFactory {

	private DocumentBuilder builder() throws ParserConfigurationException {
		// xmlParser is inherited from DocumentFactory; with a class name and a null loader, JAXP
		// loads that factory class through the thread's context class loader.
		DocumentBuilderFactory f = xmlParser == null ? DocumentBuilderFactory.newInstance()
				: DocumentBuilderFactory.newInstance(xmlParser, null);
		return f.newDocumentBuilder();
	}

	public Document parseFile(String xmlFilePath) throws Exception {
		return builder().parse(new File(xmlFilePath));
	}

	public Document parseString(String xml) throws Exception {
		return builder().parse(new InputSource(new StringReader(xml)));
	}

	public Document newDocument() {
		try {
			return builder().newDocument();
		} catch (ParserConfigurationException e) {
			// newDocument declares no checked exceptions, so a builder configuration failure is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
