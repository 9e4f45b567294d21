// Stand-in for Eclipse's org.eclipse.ui (the host's workbench): an IMemento over the JDK's XML parser.
package org.eclipse.ui;

import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XMLMemento implements IMemento {
	private final Element element;

	private XMLMemento(Element element) {
		this.element = element;
	}

	public static XMLMemento createReadRoot(Reader reader) throws WorkbenchException {
		try {
			return new XMLMemento(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(reader)).getDocumentElement());
		} catch (Exception e) {
			throw new WorkbenchException("Could not read XML: " + e.getMessage()); //$NON-NLS-1$
		}
	}

	@Override
	public IMemento[] getChildren(String type) {
		java.util.List<IMemento> children = new java.util.ArrayList<>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(type)) {
				children.add(new XMLMemento((Element) n));
			}
		}
		return children.toArray(new IMemento[0]);
	}

	@Override
	public String getString(String key) {
		return element.hasAttribute(key) ? element.getAttribute(key) : null;
	}
}
