/*
 * Reads the sql.xml asset once, at construction, and keeps the text of each Table element's first
 * Sql element as a list of query strings in document order. getQueries hands out the field itself,
 * so changes a caller makes to that list show up in later calls.
 */
package app.sql;

import android.content.res.AssetManager;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SqlQueries {
	private List<String> queries = new ArrayList<String>();
	
	public SqlQueries()
	{
		loadQueries();
	}
	
	private void loadQueries()
	{
		try
		{
			AssetManager assetManager = RenvaTroApplication.getInstance().getAssets();	
			BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open("sql.xml")));
			String line, content = "";
			// Lines are joined with no separator, so the parser sees the whole asset as one line.
			while ((line = reader.readLine()) != null)
			{
				content += line;
			}
			reader.close();
			Document doc = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    DocumentBuilder db = dbf.newDocumentBuilder();
		    InputSource is = new InputSource();
		    is.setCharacterStream(new StringReader(content));
		    doc = db.parse(is); 
		    doc.getDocumentElement().normalize();
		    NodeList tables = doc.getElementsByTagName("Table");
		    for (int i = 0; i < tables.getLength(); i++)
		    {
		    	Element element = (Element) tables.item(i);
	            NodeList sqls = element.getElementsByTagName("Sql");
	            // Only the first Sql element of a Table counts. A Table without one makes item(0)
	            // null, and the resulting exception ends the loop, keeping only the queries
	            // already added.
	            Node child = sqls.item(0).getFirstChild();
	            if (child != null)
	            {
	            	queries.add(child.getNodeValue());
	            }
		    }
		}
		catch (Exception e)
		{
		}
	}
	
	public List<String> getQueries()
	{
		return queries;
	}
}
