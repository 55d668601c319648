/*
 * A SAX handler that reads the asset magazine.xml into the Template singleton. The root element
 * sets the page size, and each vertical, image and zone element fills a Vertical, Image or Zone.
 * Since endElement does nothing, an object is stored only when a later element of its own or a
 * higher level starts. The start of a new vertical flushes the pending zone into its image, the
 * image into its vertical and the vertical into Template.verticals. After parsing ends, the most
 * recent vertical, image and zone are still held in the current fields.
 */
package com.ixretor.parsers;

import android.content.Context;

import com.ixretor.models.Image;
import com.ixretor.models.Template;
import com.ixretor.models.Vertical;
import com.ixretor.models.Zone;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class TemplateParser extends DefaultHandler {
	StringBuffer currentValue = null;
	Context context; 
	public Vertical currentVertical;
	public Image currentImage;
	public Zone currentZone;
	public float currentX;

	public TemplateParser(Context c) {
		context=c;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Text of each element collects into a fresh buffer that characters appends to.
		currentValue = new StringBuffer();
		int len = attributes.getLength();
		if (localName.equals(TAG_VERTICALS_ROOT)) {
			for (int i = 0; i < len; i++) {
				String qn = attributes.getQName(i);
				if (qn.equals(ATTRIBUTE_SIZE_X)) {
					// Integer.valueOf throws NumberFormatException for a non-integer attribute,
					// and the exception ends the parse.
					Template.getInstance().sizeX = Integer.valueOf(attributes.getValue(i));
				} else if (qn.equals(ATTRIBUTE_SIZE_Y)) {
					Template.getInstance().sizeY = Integer.valueOf(attributes.getValue(i));
				}
			}
			
		} else if (localName.equals(TAG_VERTICAL)) {//VERTICAL
			// The first vertical is simply created. A later one first flushes the open zone, image
			// and vertical: for <vertical><image><zone/><zone/></image></vertical><vertical>, the
			// second zone joins the image and the image joins vertical 1, which is then added to
			// Template.
			if (currentVertical == null)
				currentVertical = new Vertical();
			
			else {
				if (currentImage != null) {
					if (currentZone != null)
						currentImage.zones.add(currentZone);

					currentVertical.images.add(currentImage);
				}
				Template.getInstance().verticals.add(currentVertical);

				currentVertical = new Vertical();
				// Cleared so the first image and zone of the new vertical take the create
				// branches.
				currentImage = null;
				currentZone = null;
			}
			
			for (int i = 0; i < len; i++) {
				String qn = attributes.getQName(i);
				if (qn.equals(ATTRIBUTE_ID)) {
					currentVertical.id = Integer.valueOf(attributes.getValue(i));
				} else if (qn.equals(ATTRIBUTE_ID)) {
					currentVertical.id = Integer.valueOf(attributes.getValue(i));
				}
			}
		} else if (localName.equals(TAG_IMAGE)) {//IMAGE
			if (currentImage == null) {
				currentImage = new Image();
			} else {
				// A later image flushes the open zone into the previous image and that image into
				// the current vertical.
				if (currentZone != null)
					currentImage.zones.add(currentZone);

				currentVertical.images.add(currentImage);
				currentImage = new Image();
				currentZone = null;
			}
			for (int i = 0; i < len; i++) {
				String qn = attributes.getQName(i);
				if (qn.equals(ATTRIBUTE_ID)) {
					currentImage.id = Integer.valueOf(attributes.getValue(i));
				} else if (qn.equals(ATTRIBUTE_SIZE_Y)) {
					currentImage.sizeY=Integer.valueOf(attributes.getValue(i));
					// An image taller or shorter than the template clears isPager for its whole
					// vertical; for example, template sizeY 1024 with image sizeY 2048.
					if(currentImage.sizeY!=Template.getInstance().sizeY)
						currentVertical.isPager=false;
				} 
			}
		} else if (localName.equals(TAG_ZONE)) {// ZONE

			if (currentZone == null) {
				currentZone = new Zone();
			} else {
				// The previous zone is stored in the current image before the new one starts.
				currentImage.zones.add(currentZone);
				currentZone = new Zone();
			}
			for (int i = 0; i < len; i++) {
				String qn = attributes.getQName(i);
				if (qn.equals(ATTRIBUTE_ID)) {
					currentZone.id = Integer.valueOf(attributes.getValue(i));
				} else if (qn.equals(ATTRIBUTE_START_X)) {
					currentZone.startX = Integer.valueOf(attributes.getValue(i));
				} else if (qn.equals(ATTRIBUTE_START_Y)) {
					currentZone.startY = Integer.valueOf(attributes.getValue(i));
				} else if (qn.equals(ATTRIBUTE_END_X)) {
					currentZone.endX = Integer.valueOf(attributes.getValue(i));
				} else if (qn.equals(ATTRIBUTE_END_Y)) {
					currentZone.endY = Integer.valueOf(attributes.getValue(i));
				} else if (qn.equals(ATTRIBUTE_TYPE)) {
					currentZone.type = Integer.valueOf(attributes.getValue(i));
				} else if (qn.equals(ATTRIBUTE_PARAMS)) {
					currentZone.paramForType =  attributes.getValue(i);
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		currentValue.append(ch, start, length);
	}

	/**
	 * Each call parses the asset again and appends to Template.verticals, and the stream is closed
	 * even when parsing throws.
	 */
	public void loadTemplate() throws Exception{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		ParserAdapter pa = new ParserAdapter(sp.getParser());
		pa.setContentHandler(this);
		InputSource is;
		
		InputStream in = context.getResources().getAssets().open("magazine.xml");
		is = new InputSource(in);
		is.setEncoding("UTF-8");

		try {
			pa.parse(is);
		} finally {
			in.close();
		}
	}

	/**
	 * Element names are compared with localName, while attribute names are compared with qName.
	 */
	private final static String TAG_VERTICALS_ROOT = "verticals";
	private final static String TAG_VERTICAL = "vertical";
	private final static String TAG_IMAGE = "image";
	private final static String TAG_ZONE = "zone";

	private static final String ATTRIBUTE_ID = "id";
	private static final String ATTRIBUTE_SIZE_X = "sizeX";
	private static final String ATTRIBUTE_SIZE_Y = "sizeY";
	private static final String ATTRIBUTE_START_X = "startX";
	private static final String ATTRIBUTE_START_Y = "startY";
	private static final String ATTRIBUTE_END_X = "endX";
	private static final String ATTRIBUTE_END_Y = "endY";
	private static final String ATTRIBUTE_TYPE = "type";
	private static final String ATTRIBUTE_PARAMS = "paramForType";

}
