// Stand-in server's data set: records read from the XML files in stubs/server/data
// (<records><record><field>value</field>...</record>...</records>, one file per kind) and .properties files.
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Data {

	private final File dir;
	private final Map<String, List<Map<String, String>>> records = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, Properties> properties = new HashMap<String, Properties>();

	Data(File dir) {
		this.dir = dir;
	}

	/** The records of data/<kind>.xml, each a map of field to text, in file order. */
	public synchronized List<Map<String, String>> records(String kind) {
		List<Map<String, String>> list = records.get(kind);
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			try (InputStream in = new FileInputStream(new File(dir, kind + ".xml"))) {
				NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
						.getDocumentElement().getChildNodes();
				for (int i = 0; i < nodes.getLength(); i++) {
					if (nodes.item(i) instanceof Element) {
						Map<String, String> record = new LinkedHashMap<String, String>();
						NodeList fields = nodes.item(i).getChildNodes();
						for (int j = 0; j < fields.getLength(); j++) {
							Node f = fields.item(j);
							if (f instanceof Element) {
								record.put(f.getNodeName(), f.getTextContent().trim());
							}
						}
						list.add(record);
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException("data " + kind, e);
			}
			records.put(kind, list);
		}
		return list;
	}

	/** The records of one kind whose field has the given value. */
	public List<Map<String, String>> where(String kind, String field, String value) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : records(kind)) {
			if (value != null && value.equals(r.get(field))) {
				out.add(r);
			}
		}
		return out;
	}

	/** The first record of one kind whose field has the given value, or null. */
	public Map<String, String> find(String kind, String field, String value) {
		List<Map<String, String>> found = where(kind, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** data/<name>.properties, read as UTF-8. */
	public synchronized Properties properties(String name) {
		Properties p = properties.get(name);
		if (p == null) {
			p = new Properties();
			try (InputStream in = new FileInputStream(new File(dir, name + ".properties"))) {
				p.load(new InputStreamReader(in, "UTF-8"));
			} catch (Exception e) {
				throw new IllegalStateException("data " + name, e);
			}
			properties.put(name, p);
		}
		return p;
	}
}
