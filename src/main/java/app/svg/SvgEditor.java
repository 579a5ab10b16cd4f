/*
 * Loads SVG text into a namespace-aware DOM, tags every group and basic shape with a numeric
 * data-lid attribute, and provides layer editing, path-point editing and bitmap rendering on that
 * tree. parse2 inlines simple class rules, then assignLids walks the tree in document order,
 * filling elementsById with live elements and entries with labelled layer rows. Edits that insert
 * or restructure elements call reload, which renumbers every lid from 1, while removals and
 * z-order moves patch the maps in place. Rendering and measuring serialize the DOM with
 * toXmlString, usually from a reparsed copy so temporary changes stay off doc, and hand the text
 * to AndroidSVG. Path editing works on lists of absolute float[] commands produced by
 * parsePathData and written back by buildPathString, and hit testing paints each shape in a colour
 * equal to its lid and reads the pixel back.
 */
package app.svg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class SvgEditor {

	/**
	 * Parsed tree; stays null when the file could not be read or parsed, in which case hasLayers
	 * is also false and the guarded render methods return null before touching it.
	 */
	public Document                doc;
	/**
	 * Layer rows in document order, one per group or shape that received a lid; addEntry appends,
	 * reorderEntries re-sorts after z-order moves, removeElement deletes rows, and reload rebuilds
	 * the list.
	 */
	public final ArrayList<LayerItem>      entries=new ArrayList<>();
	/**
	 * Set only by parse2 when at least one lid was assigned; renderBitmap, renderWithLidColors,
	 * renderWithoutElement, renderIsolated and buildVectorScene return null while it is false.
	 */
	public       boolean                   hasLayers;
	/**
	 * Maps each lid to its element inside doc itself, not a copy; lookups on a copied document
	 * must go through findElementByLid instead.
	 */
	public final HashMap<Integer,Element>     elementsById=new HashMap<>();
	/**
	 * Next lid to hand out; starting at 1 means no element gets 0, and reload resets it, so lids
	 * are positional and a lid held across a reload may name a different element.
	 */
	public int                     nextId=1;
	/**
	 * Per-label counters behind default names such as Path 1 and Path 2; cleared together with
	 * nextId so names restart on each rebuild.
	 */
	public final HashMap<String,Integer>nameCounters=new HashMap<>();
	/**
	 * Tags treated as drawable layers: they get lids, default names and id colours, and
	 * hideOutside hides them; g is handled separately as a group.
	 */
	public static final HashSet<String> shapeTags=new HashSet<>(
		Arrays.asList(
			"path","circle","ellipse","rect",
			"polygon","polyline","line","text","image"));
	/**
	 * Reads the whole file into memory in 8 KiB chunks and decodes it as UTF-8; any failure leaves
	 * svg null, which parse2 turns into an empty editor with a null doc.
	 */
	public static SvgEditor loadFromFile(String path){
		String svg = null;
		try (FileInputStream fis = new FileInputStream(path)) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = fis.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			svg = buffer.toString("UTF-8");
		} catch(Throwable t){
			// fall through: empty editor
		}
		return parse2(svg);
	}
	/**
	 * Writes the current DOM, including the data-lid attributes assignLids added, as UTF-8;
	 * returns true only when serialization succeeded and the stream wrote and closed without
	 * error.
	 */
	public boolean saveToFile(String path){
		boolean ok = false;
		String svg = null;
		try {
			svg = toXmlString(doc);
		} catch(Throwable t){
			// serialization failed
		}
		if(svg != null){
			try {
				try (FileOutputStream fos = new FileOutputStream(path)) {
					fos.write(svg.getBytes("UTF-8"));
				}
				ok = true;
			} catch(Throwable t){
				// write failed
			}
		}
		return(ok);
	}
	/**
	 * Serializes with a default identity transformer and no XML declaration; every renderer and
	 * copyDocument go through this text form.
	 */
	public  static   String toXmlString(final Document   doc)throws TransformerException{
		Transformer tf        = TransformerFactory.newInstance().newTransformer();
		tf.setOutputProperty(
			OutputKeys.OMIT_XML_DECLARATION,"yes");
		StringWriter writer  = new StringWriter();
		tf.transform(new DOMSource(doc),new StreamResult(writer));
		return( writer.toString());
	}
	/**
	 * Rebuilds entries so their order follows the DOM after a z-order move, matching rows to
	 * elements by their index field; rows whose lid no longer appears are dropped, and lids with
	 * no row add nothing. No lids are reassigned, so elementsById stays valid.
	 */
	public void         reorderEntries(){
		// collect current DOM (z) order as data-lid values
		final java.util.ArrayList<Integer> lids=new java.util.ArrayList<>();
		collectLidsOrdered(doc.getDocumentElement(),lids);
		// index current entries by data-lid
		final HashMap<Integer,LayerItem> byLid = new HashMap<>();
		for (final LayerItem e : entries) byLid.put(Integer.valueOf(e.index), e);
		// replace contents; deleted elements are simply dropped
		entries.clear();
		for (final int lid : lids) {
			final LayerItem e = byLid.get(Integer.valueOf(lid));
			if(e != null) entries.add(e);
		}
	}
	/**
	 * Collects into {@code out} the data-lid value of every element
	 * in document (z) order, descending into children.
	 */
	public static void collectLidsOrdered(final Element e,final java.util.ArrayList<Integer> out){
		// Only descendants are collected, not e itself, which is why removeElement adds the
		// removed element's own lid separately.
		final NodeList ch=e.getChildNodes();
		for (int i=0;i<ch.getLength();i++) {
			final Node n=ch.item(i);
			if(n.getNodeType()==Node.ELEMENT_NODE){
				final Element c=(Element)n;
				if(c.hasAttribute("data-lid")){
					// A data-lid that is not an integer is recorded as -1.
					out.add(Integer.valueOf(parseIntSafe(-1,
						c.getAttribute("data-lid"))));
				}
				collectLidsOrdered(c,out);
			}
		}
	}
	/**
	 * Recolours every shape under e so its fill and stroke equal its lid as a 24-bit RGB value,
	 * e.g. lid 5 becomes #000005 and lid 300 becomes #00012C. Style and class are removed so no
	 * stylesheet overrides the attributes, and all opacities are forced to 1 so the rendered pixel
	 * carries the id. Groups keep their paint. renderWithLidColors applies it only to a copy,
	 * since it discards the shapes' real paint.
	 */
	public static void assignColorIds(final Element e){
		final NodeList ch=e.getChildNodes();
		for(int i=0;i<ch.getLength();i++){
			final Node n=ch.item(i);
			if(n.getNodeType()==Node.ELEMENT_NODE){
				final Element c=(Element)n;
				final String tag=getTagName(c);
				if(shapeTags.contains(tag)
				&& c.hasAttribute("data-lid")){
					final int lid=parseIntSafe(0,
						c.getAttribute("data-lid"));
					final String hex=String.format(
						"#%06X",Integer.valueOf(lid&0xFFFFFF));
					c.removeAttribute("style");
					c.removeAttribute("class");
					c.setAttribute("fill",hex);
					c.setAttribute("stroke",hex);
					c.setAttribute("opacity","1");
					c.setAttribute("fill-opacity","1");
					c.setAttribute("stroke-opacity","1");
				}
				assignColorIds(c);
			}
		}
	}
	/**
	 * True only for a known lid whose element's local name is g.
	 */
	public boolean         isGroup(final int lid){
		final Element e=elementsById.get(lid);
		return e!=null&&"g".equals(getTagName(e));
	}
	/**
	 * pointIdx counts on-curve points as findCommandIndex does; the result is true when the
	 * command ending at that point is a cubic (67), quadratic (81) or arc (65), which after
	 * parsePathData also covers S and T segments.
	 */
	public boolean       isCurveAt(final int lid,final int pointIdx){
		final Element e=elementsById.get(lid);
		if(e!=null){
			final ArrayList<float[]> s = parsePathData(e.getAttribute("d"));
			final int ci = findCommandIndex(pointIdx,s);
			if(ci>=0){
				final int c = (int)s.get(ci)[0];
				if(c==67){
					return(true);
				}
				if(c==81){
					return(true);
				}
				if(c==65){
					return(true);
				}
			}
		}
		return(false);
	}
	/**
	 * Inverse of parsePathData: each command is written as its letter and values separated by
	 * spaces, numbers rounded by formatFloat and arc flags cast to int, so {67,0,0,5,5,10,0}
	 * becomes C0.0 0.0 5.0 5.0 10.0 0.0. Unknown types are skipped and the trailing space is
	 * trimmed.
	 */
	public static String      buildPathString(final ArrayList<float[]> s){
		final StringBuilder sb=new StringBuilder();
		for(final float[] c:s){
			switch((int)c[0]){
				case 77:sb.append( 'M')
					.append(formatFloat(c[1]))
					.append(' ')
					.append(formatFloat(c[2]))
					.append(' ');break;
				case 76:sb.append( 'L')
					.append(formatFloat(c[1]))
					.append(' ')
					.append(formatFloat(c[2]))
					.append(' ');break;
				case 67:sb.append( 'C')
					.append(formatFloat(c[1]))
					.append(' ')
					.append(formatFloat(c[2]))
					.append(' ')
					.append(formatFloat(c[3]))
					.append(' ')
					.append(formatFloat(c[4]))
					.append(' ')
					.append(formatFloat(c[5]))
					.append(' ')
					.append(formatFloat(c[6]))
					.append(' ');break;
				case 81:sb.append( 'Q')
					.append(formatFloat(c[1]))
					.append(' ')
					.append(formatFloat(c[2]))
					.append(' ')
					.append(formatFloat(c[3]))
					.append(' ')
					.append(formatFloat(c[4]))
					.append(' ');break;
				case 65:sb.append( 'A')
					.append(formatFloat(c[1]))
					.append(' ')
					.append(formatFloat(c[2]))
					.append(' ')
					.append(formatFloat(c[3]))
					.append(' ')
					.append((int)c[4])
					.append(' ')
					.append((int)c[5])
					.append(' ')
					.append(formatFloat(c[6]))
					.append(' ')
					.append(formatFloat(c[7]))
					.append(' ');break;
				case 90:sb.append( "Z ");break;
			}
		}
		return(sb.toString().trim());
	}
	/**
	 * Index pair of the control point leading into a command's end point: the second control point
	 * of a cubic, the only one of a quadratic; null for other types. getQuadIndices gives the
	 * outgoing partner on the following command.
	 */
	public static int[]          getCurveCoordIndices(final float[] c){
		switch((int)c[0]){
			case 67: return(new int[]{3,4});
			case 81: return(new int[]{1,2});
			default: return(null);
		}
	}
	/**
	 * Maps a point index to a command index by counting only commands with an end point, so Z is
	 * skipped: for M0 0 L10 0 Z M5 5 the commands are M,L,Z,M and point 2 is command 3. Returns -1
	 * when ptIdx is negative or past the last point.
	 */
	public static int           findCommandIndex(
		final int       ptIdx,final ArrayList<float[]>s){
		int ptCount=0;
		for(int i=0;i<s.size();i++){
			if(getPointIndices(s.get(i))!=null){
				if(ptCount==ptIdx){
					return(i);
				}
				ptCount++;
			}
		}
		return(-1);
	}
	/**
	 * Position of the end point in each command array; Z and unknown types have none and return
	 * null, which callers use to tell on-curve points apart.
	 */
	public static int[]             getPointIndices(final float[] c){
		switch((int)c[0]){
			case 77: return(new int[]{1,2});
			case 76: return(new int[]{1,2});
			case 67: return(new int[]{5,6});
			case 81: return(new int[]{3,4});
			case 65: return(new int[]{6,7});
			default: return(null);
		}
	}
	/**
	 * Parses SVG text, inlines simple class rules from style elements
	 * and assigns sequential data-lid ids to groups and shapes.
	 * Returns an empty editor for null, empty or malformed input.
	 */
	public static SvgEditor parse2(final String content){
		final SvgEditor ed = new SvgEditor();
		if(content==null||content.isEmpty()){
			return(ed);
		}
		try {
			// Namespace awareness makes getLocalName return plain names such as path for prefixed
			// tags, which getTagName relies on; the two features stop external entities from being
			// loaded, and a parser that rejects them is used anyway.
			final DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			try {
				f.setFeature("http://xml.org/sax/features/external-general-entities", false);
				f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch(ParserConfigurationException _e){
				// features not supported by this parser
			}
			ed.doc = f.newDocumentBuilder().parse(
				new ByteArrayInputStream(content.getBytes("UTF-8")));
			// Styles are inlined before numbering; starting assignLids at the document element
			// means the root svg element itself never gets a lid.
			inlineStyles(ed.doc);
			ed.nameCounters.clear();
			ed.assignLids(ed.doc.getDocumentElement(),0);
			// Set only here, so an exception on an earlier line leaves it false even if doc was
			// already parsed.
			ed.hasLayers = !ed.entries.isEmpty();
		} catch(Throwable t){
			// malformed:  return empty editor
		}
		return(ed);
	}
	/**
	 * Turns rules whose selectors are all plain class names into presentation attributes on
	 * matching elements, then keeps the other CSS in the first style element and removes the rest.
	 * When no plain class rule is found nothing changes, and any exception is swallowed, possibly
	 * after some elements were already rewritten.
	 */
	public static void inlineStyles(final Document doc){
		try {
			final ArrayList<Element> styleEls = new ArrayList<>();
			collectStyleElements(doc.getDocumentElement(), styleEls);
			if(styleEls.isEmpty()){
				return;
			}
			final LinkedHashMap<String, LinkedHashMap<String, String>> cssClasses =
				new LinkedHashMap<>();
			final StringBuilder allCss = new StringBuilder();
			// CSS from all style elements feeds one class map, so a later rule for the same class
			// overrides earlier properties even across style elements.
			for(final Element styleEl : styleEls){
				final StringBuilder css = new StringBuilder();
				final NodeList children = styleEl.getChildNodes();
				for(int i = 0; i < children.getLength(); i++){
					final Node child = children.item(i);
					if(child.getNodeType() == Node.TEXT_NODE
					|| child.getNodeType() == Node.CDATA_SECTION_NODE){
						css.append(child.getNodeValue());
					}
				}
				allCss.append(extractCss(css.toString(), cssClasses));
			}
			if(cssClasses.isEmpty()){
				return;
			}
			applyCssClasses(doc.getDocumentElement(), cssClasses);
			final String remainingCss = allCss.toString().trim();
			for(int index = 0; index < styleEls.size(); index++){
				final Element styleEl = styleEls.get(index);
				// Index 0 keeps the leftover CSS as a single text node; when nothing is left it
				// falls into the else branch and is removed like the others.
				if(index == 0 && !remainingCss.isEmpty()){
					while(styleEl.getFirstChild() != null){
						styleEl.removeChild(styleEl.getFirstChild());
					}
					styleEl.appendChild(
						styleEl.getOwnerDocument().createTextNode(remainingCss));
				} else if(styleEl.getParentNode() != null){
					styleEl.getParentNode().removeChild(styleEl);
				}
			}
		} catch(Throwable _t){
			// ignore
		}
	}
	/**
	 * Pre-order walk, so style elements are listed in document order and nested ones follow their
	 * parent.
	 */
	public static void collectStyleElements(
		final Node node,
		final ArrayList<Element> out){
		if(node.getNodeType() == Node.ELEMENT_NODE){
			final Element element = (Element)node;
			if("style".equals(getTagName(element))){
				out.add(element);
			}
		}
		final NodeList children = node.getChildNodes();
		for(int i = 0; i < children.getLength(); i++){
			collectStyleElements(children.item(i), out);
		}
	}
	/**
	 * Removes comments, then scans rule blocks, each ending at the first closing brace after its
	 * opening one. Rules whose selectors are all plain classes go into cssClasses, others are
	 * returned verbatim. Example: .a, .b-2{fill:#f00; stroke:none} gives both classes fill and
	 * stroke, while path{fill:red} and .a:hover{} stay in the returned text.
	 */
	public static String extractCss(
		final String css,
		final LinkedHashMap<String, LinkedHashMap<String, String>> cssClasses){
		if(css == null){
			return("");
		}
		final StringBuilder noComments = new StringBuilder(css.length());
		for(int index = 0; index < css.length(); index++){
			final int open = css.indexOf("/*", index);
			if(open < 0){
				noComments.append(css, index, css.length());
				break;
			}
			noComments.append(css, index, open);
			final int close = css.indexOf("*/", open + 2);
			if(close < 0){
				break;
			}
			index = close + 1;
		}
		final String cleaned = noComments.toString();
		final StringBuilder remaining = new StringBuilder();
		int position = 0;
		while(position < cleaned.length()){
			final int blockStart = cleaned.indexOf('{', position);
			if(blockStart < 0){
				break;
			}
			final int blockEnd = cleaned.indexOf('}', blockStart + 1);
			if(blockEnd < 0){
				break;
			}
			final String selectorStr = cleaned.substring(position, blockStart).trim();
			final String body = cleaned.substring(blockStart + 1, blockEnd);
			position = blockEnd + 1;
			// A block with an empty selector is dropped together with its body.
			if(selectorStr.isEmpty()){
				continue;
			}
			final String[] selectors = selectorStr.split(",");
			boolean allPlainClasses = selectors.length > 0;
			for(final String rawSelector : selectors){
				final String selector = rawSelector.trim();
				// A plain class is a dot, a letter or underscore, then letters, digits,
				// underscores or hyphens; one failing selector keeps the whole comma list as raw
				// CSS.
				if(selector.length() < 2 || selector.charAt(0) != '.'){
					allPlainClasses = false;
					break;
				}
				final char first = selector.charAt(1);
				if(!Character.isLetter(first) && first != '_'){
					allPlainClasses = false;
					break;
				}
				for(int i = 2; i < selector.length(); i++){
					final char ch = selector.charAt(i);
					if(!Character.isLetterOrDigit(ch) && ch != '_' && ch != '-'){
						allPlainClasses = false;
						break;
					}
				}
			}
			if(!allPlainClasses){
				remaining.append(selectorStr).append('{')
					.append(body).append("}\n");
				continue;
			}
			final LinkedHashMap<String, String> props = new LinkedHashMap<>();
			// Property names are lower-cased and values trimmed; declarations with no colon, an
			// empty name or an empty value are ignored, and a later duplicate replaces an earlier
			// one.
			for(final String declaration : body.split(";")){
				final int colon = declaration.indexOf(':');
				if(colon <= 0){
					continue;
				}
				final String property = declaration.substring(0, colon)
					.trim().toLowerCase(Locale.US);
				final String value = declaration.substring(colon + 1).trim();
				if(!property.isEmpty() && !value.isEmpty()){
					props.put(property, value);
				}
			}
			// A class rule with no usable declaration disappears entirely; it is neither stored
			// nor returned.
			if(props.isEmpty()){
				continue;
			}
			for(final String rawSelector : selectors){
				final String className = rawSelector.trim().substring(1);
				LinkedHashMap<String, String> target = cssClasses.get(className);
				if(target == null){
					target = new LinkedHashMap<>();
					cssClasses.put(className, target);
				}
				target.putAll(props);
			}
		}
		// Text after the last complete block is not returned.
		return(remaining.toString());
	}
	/**
	 * Copies each resolved class's properties onto the element as attributes, overwriting
	 * same-named ones; with several classes, later tokens win on shared properties. The class
	 * attribute is removed only when every token resolved, so unknown class names stay for the
	 * leftover CSS.
	 */
	public static void applyCssClasses(
		final Node node,
		final LinkedHashMap<String, LinkedHashMap<String, String>> cssClasses){
		if(node.getNodeType() == Node.ELEMENT_NODE){
			final Element element = (Element)node;
			final String classAttr = element.getAttribute("class");
			if(classAttr != null && !classAttr.trim().isEmpty()){
				boolean resolved = true;
				final StringTokenizer tok = new StringTokenizer(classAttr);
				while(tok.hasMoreTokens()){
					final String name = tok.nextToken();
					final LinkedHashMap<String, String> props = cssClasses.get(name);
					if(props == null){
						resolved = false;
						continue;
					}
					for(final Map.Entry<String, String> entry : props.entrySet()){
						element.setAttribute(entry.getKey(), entry.getValue());
					}
				}
				if(resolved){
					element.removeAttribute("class");
				}
			}
		}
		final NodeList children = node.getChildNodes();
		for(int i = 0; i < children.getLength(); i++){
			applyCssClasses(children.item(i), cssClasses);
		}
	}
	/** True when the element uses paint this editor cannot turn into plain paths. */
	public static boolean usesUnsupportedPaint(final Element e){
		// The attribute checks cover clip-path, mask, filter and url( paint references; the style
		// check is a plain substring test, so those words anywhere in the style text count.
		if(e.hasAttribute("clip-path")||e.hasAttribute("mask")||e.hasAttribute("filter")){
			return(true);
		}
		final String fill=e.getAttribute("fill");
		if(fill!=null&&fill.trim().toLowerCase(Locale.US).startsWith("url(")){
			return(true);
		}
		final String stroke=e.getAttribute("stroke");
		if(stroke!=null&&stroke.trim().toLowerCase(Locale.US).startsWith("url(")){
			return(true);
		}
		final String st=e.getAttribute("style");
		return(st!=null&&(st.contains("url(")||st.contains("clip-path")
			||st.contains("mask")||st.contains("filter")));
	}
	/**
	 * Produces the hit-test bitmap: each shape in a copy is painted in its lid colour by
	 * assignColorIds and rendered at w by h. Returns null without layers, for non-positive sizes
	 * or on any failure; findNearestColorId reads the result back.
	 */
	public Bitmap  renderWithLidColors(final int w,final int h){
		if(!hasLayers || w <= 0 || h <= 0) return(null);
		try {
			final Document d2 = copyDocument();
			assignColorIds(d2.getDocumentElement());
			SVG s = SVG.getFromString(toXmlString(d2));
			s.setDocumentWidth(w);
			s.setDocumentHeight(h);
			Bitmap bmp = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
			s.renderToCanvas(new Canvas(bmp));
			return(bmp);
		}catch(Throwable _t){return(null);}
	}
	/**
	 * Clamps the point into the bitmap, ignores pixels with alpha below 24, and returns the lid
	 * equal to the pixel colour. Otherwise it picks the known lid nearest in RGB space and accepts
	 * it only within a squared distance of 144, that is 12 levels: pixel #00000A against lid 3
	 * gives 7 squared, 49, so 3 is returned if nothing is closer. Group lids are candidates too,
	 * and ties keep the first key the HashMap yields.
	 */
	public  int     findNearestColorId(final Bitmap pxm,
		int imgX,int imgY){
		if(pxm==null||pxm.isRecycled()) return(-1);
		imgX=imgX<0?0:imgX>pxm.getWidth()-1 ?pxm.getWidth()-1 :imgX;
		imgY=imgY<0?0:imgY>pxm.getHeight()-1?pxm.getHeight()-1:imgY;
		int exactColor=pxm.getPixel(imgX,imgY);
		if(Color.alpha(exactColor)< 24 ){
			return(-1);
		}
		exactColor&=0xFFFFFF;
		if(elementsById.containsKey(Integer.valueOf(exactColor))){
			return(exactColor);
		}
		final int r=Color.red  (exactColor);
		final int g=Color.green(exactColor);
		final int b=Color.blue (exactColor);
		long  bestD2 =Long.MAX_VALUE;
		int   bestId=-1;
		for(final Integer lidObj:elementsById.keySet()){
			// The alpha bits set here are masked off below; only the low 24 bits of the lid take
			// part.
			final int v=0xFF000000|lidObj.intValue();
			final long dr=((v>>16)&0xFF)-r;
			final long dg=((v>> 8)&0xFF)-g;
			final long db=((v    )&0xFF)-b;
			final long d2=dr*dr+dg*dg+db*db;
			if(d2<bestD2){
				bestD2=d2; bestId=lidObj.intValue();
			}
		}
		if(            bestD2 > 144 ){
			return(-1);
		}
		return(bestId);
	}
	/**
	 * Document size for aspect ratios: viewBox width and height when both are positive, else the
	 * width and height attributes with units stripped, else 512 by 512; a null doc throws inside
	 * the try and also ends at the default.
	 */
	public  float[] getSize(){
		try {
			Element root    = doc.getDocumentElement();
			String  viewBox = root.getAttribute("viewBox");
			if(viewBox != null && !viewBox.trim().isEmpty()){
				String[] parts = viewBox.trim().split("[\\s,]+");
				if(parts.length == 4){
					float vw = parseFloatSafe(parts[2]);
					float vh = parseFloatSafe(parts[3]);
					if(vw > 0 && vh > 0){
						return(new float[]{vw,vh});
					}
				}
			}
			float w = parseLength(root.getAttribute("width"));
			float h = parseLength(root.getAttribute("height"));
			if(w > 0 && h > 0){
				return(new float[]{w,h});
			}
		} catch(Throwable _t){
			// ignore
		}
		return(new float[]{
			512,512
		});
	}
	/**
	 * Strips one trailing unit or percent sign without converting it, so 10mm reads as 10 and 50%
	 * as 50; unparseable text gives 0.
	 */
	public static float parseLength(
		final String      value){
		if(value==null)return 0;
		String n=value.trim().replaceAll("(?i)(px|pt|mm|cm|in|pc|%)$","");
		return parseFloatSafe(n);
	}
	/**
	 * Renders doc as it stands at exactly w by h; returns null without layers, for non-positive
	 * sizes or on any failure.
	 */
	public  Bitmap  renderBitmap(final int w,final int h){
		if(!hasLayers||w<=0||h<=0){
			return(null);
		}
		try {
			String svg = toXmlString(doc);
			SVG s       = SVG.getFromString(svg);
			s.setDocumentWidth(w);
			s.setDocumentHeight(h);
			Bitmap bmp   = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
			s.renderToCanvas(new Canvas(bmp));
			return(bmp);
		} catch(Throwable _t){
			return(null);
		}
	}
	/**
	 * Hides one element in a copy with display none and renders the rest; an unknown lid renders
	 * the whole document unchanged.
	 */
	public  Bitmap  renderWithoutElement(final int eid,
		final int w,final int h){
		if(!hasLayers||w<=0||h<=0){
			return(null);
		}
		try {
			Document d2 = copyDocument();
			Element target = findElementByLid(
				d2.getDocumentElement(),eid);
			if(target!=null){
				target.setAttribute("display","none");
			}
			SVG s = SVG.getFromString(toXmlString(d2));
			s.setDocumentWidth(w);
			s.setDocumentHeight(h);
			Bitmap bmp = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
			s.renderToCanvas(new Canvas(bmp));
			return(bmp);
		} catch(Throwable _t){
			return(null);
		}
	}
	/**
	 * Reuses bmp only when it is still live and already w by h, clearing it to transparent first;
	 * otherwise returns false and draws nothing. Parse and transform errors reach the caller
	 * instead of being swallowed.
	 */
	public static boolean renderDocumentInto(final Document d,
		final Bitmap bmp,final int w,final int h)
		throws SVGParseException,TransformerException{
		if(!bmp.isRecycled()&&bmp.getWidth()==w&&bmp.getHeight()==h){
			SVG s = SVG.getFromString(toXmlString(d));
			s.setDocumentWidth(w);
			s.setDocumentHeight(h);
			bmp.eraseColor(0);
			s.renderToCanvas(new Canvas(bmp));
			return(true);
		}
		return(false);
	}
	/**
	 * In a copy, every shape outside the target's ancestor chain and subtree is hidden, so only
	 * the target and its contents are drawn, still under their ancestors' transforms. Null when
	 * the lid is not found in the copy.
	 */
	public Bitmap   renderIsolated(final int eid,
		final int w,final int h){
		if(!hasLayers||w<=0||h<=0)return(null);
		try {
			Document d2 = copyDocument();
			Element target = findElementByLid(
				d2.getDocumentElement(),eid);
			if(target!=null){
				hideOutside(d2.getDocumentElement(),target);
				SVG s = SVG.getFromString(
					toXmlString(d2));
				s.setDocumentWidth(w);
				s.setDocumentHeight(h);
				Bitmap bmp = Bitmap.createBitmap(
					w,h,Bitmap.Config.ARGB_8888);
				s.renderToCanvas(new Canvas(bmp));
				return(bmp);
			}
		} catch(Throwable _t){
			// ignore
		}
		return(null);
	}
	/**
	 * Renders the element isolated as renderIsolated does, then converts its ink box to fractions
	 * of the bitmap size: pixels 51 to 102 across a 512 wide bitmap give left 0.0996 and right
	 * 0.199. Right and bottom come from the last inked pixel index. Returns null for an unknown
	 * lid, non-positive size, no ink or a failure; the bitmap is recycled.
	 */
	public RectF  getElementBounds(final int eid,
		final int w,final int h){
		if(elementsById.get(eid)==null ||w<=0||h<=0){
			return(null);
		}
		try {
			Document d2 = copyDocument();
			Element target = findElementByLid(
				d2.getDocumentElement(),eid);
			if(target!=null){
				hideOutside(d2.getDocumentElement(),target);
				SVG  s2 = SVG.getFromString(toXmlString(d2));
				s2.setDocumentWidth(w);
				s2.setDocumentHeight(h);
				Bitmap bmp = Bitmap.createBitmap(
					w,h,Bitmap.Config.ARGB_8888);
				s2.renderToCanvas(new Canvas(bmp));
				int[] bb = getBitmapBounds(bmp);
				RectF result = null;
				if(bb!=null){
					float bw=bmp.getWidth();
					float bh=bmp.getHeight();
					result=new RectF(
						bb[0]/bw,bb[1]/bh,
						bb[2]/bw,bb[3]/bh);
				}
				bmp.recycle();
				return(result);
			}
		} catch(Throwable _t){
			// ignore
		}
		return(null);
	}
	/**
	 * Scans row by row for pixels with alpha above 24 and returns the inclusive box [minX, minY,
	 * maxX, maxY], or null when none qualifies; reading one row at a time keeps the buffer to w
	 * ints.
	 */
	public static int[] getBitmapBounds(
		final Bitmap bmp){
		final int w=bmp.getWidth();
		final int h=bmp.getHeight();
		int minX = w, maxX = -1;
		int minY = h, maxY = -1;
		int[] row = new int[w];
		for(int y = 0; y < h; y++){
			bmp.getPixels(row,0,w,0,y,w,1);
			int lo = -1, hi = -1;
			for(int x = 0; x < w; x++){
				if((row[x] >>> 24) > 24){
					if(lo < 0) lo = x;
					hi = x;
				}
			}
			// Rows are visited top to bottom, so the last inked row seen becomes the bottom edge.
			if(lo >= 0){
				if(lo < minX) minX = lo;
				if(hi > maxX) maxX = hi;
				if(y  < minY) minY = y;
				maxY = y;
			}
		}
		if(maxX < 0){
			return(null);
		}
		return(new int[]{ minX, minY, maxX, maxY });
	}
	/**
	 * Moves the element one step later in paint order among its element siblings by pulling the
	 * next element sibling in front of it; text and comment nodes are skipped. Nothing happens at
	 * the last position, and moves never cross parents. Lids stay the same, so only entries need
	 * reordering.
	 */
	public void     bringForward(final int eid){
		Element e=elementsById.get(eid);
		if(e==null||e.getParentNode()==null){
			return;
		}
		Node nxt=e.getNextSibling();
		while(nxt!=null&&nxt.getNodeType()!=Node.ELEMENT_NODE){
			nxt=nxt.getNextSibling();
		}
		if(nxt==null)return;
		Node p=e.getParentNode();
		p.removeChild(nxt);
		p.insertBefore(nxt,e);
		reorderEntries();
	}
	/**
	 * Mirror of bringForward: the element is reinserted before its previous element sibling,
	 * painting one step earlier.
	 */
	public  void     sendBackward(final int eid){
		Element e = elementsById.get(eid);
		if(e==null||e.getParentNode()==null){
			return;
		}
		Node prv=e.getPreviousSibling();
		while(prv!=null&&prv.getNodeType()!=Node.ELEMENT_NODE){
			prv=prv.getPreviousSibling();
		}
		if(prv==null)return;
		Node p=e.getParentNode();
		p.removeChild(e);
		p.insertBefore(e,prv);
		reorderEntries();
	}
	/**
	 * Independent copy made by serializing and reparsing, so temporary edits stay off doc; the
	 * copy keeps the data-lid attributes, which is how findElementByLid locates elements in it
	 * while elementsById still points into doc.
	 */
	public Document copyDocument()throws IOException,
		ParserConfigurationException,TransformerException,
		SAXException{
		String    xml = toXmlString(doc);
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return(f.newDocumentBuilder().parse(
			new ByteArrayInputStream(xml.getBytes("UTF-8"))));
	}
	/**
	 * Walks the whole subtree and sets display none on every shape that is neither the target, an
	 * ancestor of it nor inside it; groups are never hidden directly, so their transforms still
	 * apply to what remains.
	 */
	public static void  hideOutside(final Element parent,
		final Element target){
		NodeList ch = parent.getChildNodes();
		for(int i = 0; i<ch.getLength(); i++){
			Node n = ch.item(i);
			if(n.getNodeType() == Node.ELEMENT_NODE){
				Element c    = (Element)n;
				boolean isAnc = false;
				// The first walk checks whether c contains the target, the second whether c lies
				// inside the target; either keeps c visible.
				if(c==target){
					isAnc = true;
				} else {
					Node walk = target.getParentNode();
					while(walk!=null){
						if(walk==c){
							isAnc = true;
							break;
						}
						walk = walk.getParentNode();
					}
					if(!isAnc){
						walk = c.getParentNode();
						while(walk!=null){
							if(walk==target){
								isAnc = true;
								break;
							}
							walk=walk.getParentNode();
						}
					}
				}
				String tag=getTagName(c);
				if(shapeTags.contains(tag)&&!isAnc){
					c.setAttribute("display","none");
				}
				hideOutside(c,target);
			}
		}
	}
	/**
	 * True only for a known path element whose d data is non-empty.
	 */
	public  boolean     isPathElement(final int eid){
		Element e=elementsById.get(eid);
		return(e!=null&&"path".equals(getTagName(e))
		&&        e.getAttribute("d")!=null
		&&        !e.getAttribute("d").isEmpty());
	}
	/**
	 * Drops any fill from the style attribute so it cannot override the new attribute, and writes
	 * the colour without its alpha byte: 0x80FF0000 becomes #FF0000.
	 */
	public void        setFillColor(final int eid,
		final int color){
		Element e = elementsById.get(eid);
		if(e==null) return;
		removeStyleProperty(e,"fill");
		e.setAttribute("fill",String.format("#%06X", color & 0xFFFFFF));
	}
	/**
	 * Same style cleanup as setFillColor, then the fill attribute is set to none.
	 */
	public void        clearFill(final int eid){
		Element e = elementsById.get(eid);
		if(e==null) return;
		removeStyleProperty(e,"fill");
		e.setAttribute("fill","none");
	}
	/**
	 * Rebuilds style without the named property, matched case-insensitively: fill:red; stroke:blue
	 * with prop fill becomes stroke:blue; and entries lacking a colon are kept. An empty result
	 * removes the attribute.
	 */
	public static void removeStyleProperty(final Element e,
		final String prop){
		if(!e.hasAttribute("style")){
			return;
		}
		final StringBuilder sb=new StringBuilder();
		for(final String part:e.getAttribute("style").split(";")){
			final int col=part.indexOf(':');
			if((col<=0||!part.substring(0,col).trim().equalsIgnoreCase(prop))
			&&!part.trim().isEmpty()){
				sb.append(part.trim()).append(';');
			}
		}
		if(sb.length()==0){
			e.removeAttribute("style");
			return;
		}
		e.setAttribute("style",sb.toString());
	}
	/**
	 * Lifts a group's children, text nodes included, into its parent in place, prefixing the group
	 * transform to each child element's own as gT cT, then removes the group. reload renumbers
	 * every lid, so ids held by callers are stale afterwards.
	 */
	public void        ungroup(final int eid){
		Element group = elementsById.get(eid);
		if(group==null||!"g".equals(getTagName(group))){
			return;
		}
		if(!(group.getParentNode() instanceof Element)) return;
		Element parent  = (Element)group.getParentNode();
		String  gT      = group.getAttribute("transform");
		ArrayList<Node> ch = new ArrayList<>();
		NodeList ns = group.getChildNodes();
		// getChildNodes is live, so the children are copied first; moving them out while iterating
		// the NodeList would shift its indices.
		for(int i=0;i<ns.getLength(); i++) ch.add(ns.item(i));
		for(Node n:ch){
			if(n.getNodeType()==Node.ELEMENT_NODE
			&&  gT!=null&&!gT.isEmpty()){
				Element c=(Element)n;
				String cT=c.getAttribute("transform");
				c.setAttribute("transform",
					(cT!=null&&!cT.isEmpty())?
					(gT+" "+cT):gT);
			}
			parent.insertBefore(n,group);
		}
		parent.removeChild(group);
		reload();
		if(parent.hasAttribute("data-lid")) parseIntSafe(-1,
				parent.getAttribute("data-lid"));
	}
	/**
	 * Detaches the element and forgets its lid and every lid below it in elementsById and entries,
	 * without renumbering, so the remaining lids stay valid.
	 */
	public  void         removeElement(final int eid){
		Element e=elementsById.get(eid);
		if(e==null||e.getParentNode()==null){
			return;
		}
		final ArrayList<Integer> gone=new ArrayList<>();
		// collectLidsOrdered skips e itself, hence the explicit add.
		collectLidsOrdered(e,gone);
		gone.add(Integer.valueOf(eid));
		e.getParentNode().removeChild(e);
		for(final Integer lid:gone){
			elementsById.remove(lid);
		}
		for(int i=entries.size()-1;i>=0;i--){
			if(gone.contains(Integer.valueOf(entries.get(i).index))){
				entries.remove(i);
			}
		}
	}
	/**
	 * Deep-clones the element right after the original, shifted by the larger of 6 and 3% of the
	 * viewBox width: width 400 gives 12, width 100 gives 6. The translate is prepended so it moves
	 * the copy in its parent's space. After reload renumbers everything, the temporary data-dup
	 * marker is what finds the clone, which is why it is set before and removed after.
	 */
	public int         duplicateElement(final int eid){
		Element orig=elementsById.get(eid);
		if(orig==null||orig.getParentNode()==null){
			return(-1);
		}
		Element dup=(Element)orig.cloneNode(true);
		dup.setAttribute("data-dup","1");
		float[] dim=getViewBox();
		float  off=Math.max(6f,dim[2]*0.03f);
		String existing=dup.getAttribute("transform");
		String t="translate("+formatFloat(off)
			+","+formatFloat(off)+")";
		dup.setAttribute("transform",
			(existing!=null&&!existing.isEmpty())?
			(t+" "+existing):t);
		// insertBefore with a null next sibling appends, so duplicating a last child adds the copy
		// at the end.
		orig.getParentNode().insertBefore(
			dup,orig.getNextSibling());
		reload();
		Element marked=findElementByAttr(
			doc.getDocumentElement(),"data-dup");
		if(marked!=null){
			marked.removeAttribute("data-dup");
			return(parseIntSafe(-1,
				marked.getAttribute("data-lid")));
		}
		return(-1);
	}
	/**
	 * Builds a document-space matrix that scales by s and rotates by ang degrees about (cx, cy),
	 * then translates by (dx, dy): with s 2 about (10,10) the point (11,10) goes to (12,10), a 90
	 * degree turn takes it to (10,12), then the offset is added.
	 */
	public  void         transformElement(final int eid,
		final float dx,final float dy,
		final float s,final float ang,
		final float cx,final float cy){
		Matrix m = new Matrix();
		m.postScale(s,s,cx,cy);
		m.postRotate(ang,cx,cy);
		m.postTranslate(dx,dy);
		applyTransform(eid,m);
	}
	/**
	 * Prepends m to the element's transform list as a matrix() entry. Android's values map to SVG
	 * as a=v[0], b=v[3], c=v[1], d=v[4], e=v[2], f=v[5], the layout parseTransform reads back.
	 */
	public void             applyTransform(final int    eid,
		Matrix m){
		final Element e=elementsById.get(eid);
		if(e==null){
			return;
		}
		// Compose ancestor transforms so the new transform works in
		// element-local coordinates regardless of group nesting or
		// repeated edits.
		final Matrix anc=new Matrix();
		final Element el=elementsById.get(eid);
		if(el!=null){
			final ArrayList<Element>path=new ArrayList<>();
			Node walk=el.getParentNode();
			while(walk instanceof Element){
				path.add(0,(Element)walk);
				walk=walk.getParentNode();
			}
			for(final Element g:path){
				final String t=g.getAttribute("transform");
				if(t!=null&&!t.isEmpty()){
					anc.preConcat(parseTransform(t));
				}
			}
		}
		final Matrix ai=new Matrix();
		// Ancestors map parent space to document space, so ai * m * anc expresses the
		// document-space change in the parent's space, which is where a prepended entry acts; a
		// non-invertible chain leaves m as given.
		if(!anc.isIdentity()&&anc.invert(ai)){
			final Matrix m2=new Matrix(ai);
			m2.preConcat(m);    // m is in document coords
			m2.preConcat(anc);  // ai * m * anc
			m=m2;
		}
		float[] v = new float[9];
		m.getValues(v);
		String t  = "matrix("+formatFloat(v[0])+","
			+ formatFloat(v[3])+","+formatFloat(v[1])+","
			+ formatFloat(v[4])+","+formatFloat(v[2])+","
			+ formatFloat(v[5])+")";
		String   ex = e.getAttribute("transform");
		e.setAttribute("transform",
			ex!=null&&!ex.trim().isEmpty()?(t+" "+ex):t);
	}
	/** Full transform of the element, including its own, from the root down. */
	public Matrix getElementMatrix(final int lid){
		// Walks from the element up to the root, then concatenates root first, so res maps the
		// element's own coordinates to document coordinates; an unknown lid yields identity.
		final Matrix res=new Matrix();
		Node n=elementsById.get(lid);
		if(n!=null){
			final ArrayList<Element>path=new ArrayList<>();
			while(n instanceof Element){
				path.add(0,(Element)n);
				n=n.getParentNode();
			}
			for(final Element g:path){
				final String t=g.getAttribute("transform");
				if(t!=null&&!t.isEmpty()){
					res.preConcat(parseTransform(t));
				}
			}
			return(res);
		}
		return(res);
	}
	/**
	 * Reads only the stroke-width attribute, not style or inheritance: 2px gives 2, absent gives
	 * 0, an unknown lid gives null, and other units parse to 0.
	 */
	public  Float getStrokeWidth(final int eid){
		Element e  = elementsById.get(eid);
		if(e==null){
			return(null);
		}
		String sw = e.getAttribute("stroke-width");
		if(sw==null||sw.isEmpty()){
			return(0f);
		}
		return(parseFloatSafe(sw.replaceAll("(?i)px$","")));
	}
	/**
	 * Colour alpha is dropped as in setFillColor, and negative widths are clamped to 0.
	 */
	public  void    setStroke(final int eid,final float w,
		final int color){
		Element e = elementsById.get(eid);
		if(e==null){
			return;
		}
		// remove both style properties so they don't
		// contradict the attributes we're about to set
		removeStyleProperty(e,"stroke");
		removeStyleProperty(e,"stroke-width");
		e.setAttribute("stroke",String.format(
			"#%06X",color&0xFFFFFF));
		e.setAttribute("stroke-width",
			formatFloat(Math.max(0f,w)));
	}
	/**
	 * Toggles display none on the element and mirrors the flag into the selected field of each
	 * entry carrying that lid; un-hiding removes the display attribute whatever value it had.
	 */
	public void        setHidden(final int eid,final boolean b){
		final Element e = elementsById.get(eid);
		if(e==null){
			return;
		}
		if(b){
			e.setAttribute("display","none");
		} else {
			e.removeAttribute("display");
		}
		for(final LayerItem en:entries){
			if(en.index==eid){
				en.selected=b;
			}
		}
	}
	/**
	 * Returns [minX, minY, width, height]: the four viewBox numbers as written, even zero or
	 * negative ones, else 0 0 width height from the root attributes, else 0 0 512 512.
	 */
	public  float[] getViewBox(){
		try {
			Element root = doc.getDocumentElement();
			String  vb   = root.getAttribute("viewBox");
			if(vb!=null&&!vb.trim().isEmpty()){
				String[] p=vb.trim().split("[\\s,]+");
				if(p.length==4){
					return(new float[]{ parseFloatSafe(p[0]),parseFloatSafe(p[1]),
						parseFloatSafe(p[2]),parseFloatSafe(p[3]) });
				}
			}
			float w = parseLength(root.getAttribute("width"));
			float h = parseLength(root.getAttribute("height"));
			if(w>0&&h>0){
				return(new float[]{ 0f,0f,w,h });
			}
		}catch(Throwable _t){
			// ignore
		}
		return(new float[]{ 0f,0f,512f,512f });
	}
	/**
	 * Renders the whole document into a viewport expanded around the
	 * declared one and returns the ink bounds of the painted content
	 * as [ left, top, width, height ] in user coordinates, or null
	 * when nothing is painted.
	 */
	public float[] measureContent()throws IOException,
		ParserConfigurationException,TransformerException,
		SAXException{
		// Content may extend past the declared viewport (transforms,
		// overshooting paths), so the measuring viewport is five times
		// the viewBox size, centered on it.
		float[] vb = getViewBox();
		float   ew = vb[2];
		float   eh = vb[3];
		float   expX = vb[0] - ew * 2f;
		float   expY = vb[1] - eh * 2f;
		float   expW = ew * 5f;
		float   expH = eh * 5f;
		if(expW <= 0 || expH <= 0) return(null);
		Document d2 = copyDocument();
		Element root = d2.getDocumentElement();
		root.setAttribute("viewBox",
			formatFloat(expX)+" "+formatFloat(expY)
			+" "+formatFloat(expW)+" "+formatFloat(expH));
		root.removeAttribute("width");
		root.removeAttribute("height");
		// The raster is 900 pixels wide with the height matching the expanded aspect: for viewBox
		// 0 0 100 50 the region is -200 -100 500 250 and renders at 900 by 450.
		float rw = 900;
		int rh = Math.max(1,Math.round(
			expH/Math.max(1f,expW) * rw));
		SVG s = SVG.getFromString(toXmlString(d2));
		s.setDocumentWidth(rw);
		float rhf = rh;
		s.setDocumentHeight(rhf);
		Bitmap bmp = Bitmap.createBitmap(900,rh,Bitmap.Config.ARGB_8888);
		s.renderToCanvas(new Canvas(bmp));
		int[] bb = getBitmapBounds(bmp);
		bmp.recycle();
		if(bb == null) return(null);
		// Pixel bounds are mapped back into user units; the +1 turns inclusive indices into a
		// width, so in that example column 360 maps to x 0 and a 9 pixel span to 5 units.
		return(new float[]{
			bb[0] / rw * expW + expX,
			bb[1] / rhf * expH + expY,
			(bb[2] - bb[0] + 1) / rw * expW,
			(bb[3] - bb[1] + 1) / rhf * expH });
	}
	/**
	 * Grows the viewBox (in steps of 5% of its larger side) until the
	 * measured content plus a 3% margin fits; width and height
	 * attributes follow when present.
	 */
	public void expandViewBoxToContent(){
		// Only grows the viewBox: the target is the union of the current box and the ink plus its
		// margin, and nothing changes while that union stays within 0.5 units of the current box.
		// Each side then moves out in whole steps: viewBox 0 0 100 100 with ink 30 by 20 at x 90
		// has margin 0.9, needs 120.9 on the right, and with step 5 grows to 125. Measuring
		// failures are swallowed.
		try {
			final float[] ink=measureContent();
			if(ink==null){
				return;
			}
			final float[] vb=getViewBox();
			final float margin=Math.max(ink[2],ink[3])*Math.max(0f,0.03f);
			final float minX=Math.min(vb[0],ink[0]-margin);
			final float minY=Math.min(vb[1],ink[1]-margin);
			final float maxX=Math.max(vb[0]+vb[2],ink[0]+ink[2]+margin);
			final float maxY=Math.max(vb[1]+vb[3],ink[1]+ink[3]+margin);
			// Written as negated comparisons, so a NaN value also takes the growth branch.
			if(!(minX>=vb[0]-0.5f)||!(minY>=vb[1]-0.5f)
			||!(maxX-minX<=vb[2]+0.5f)||!(maxY-minY<=vb[3]+0.5f)){
				final float step=Math.max(1f,Math.max(vb[2],vb[3])*0.05f);
				float left=vb[0];
				if(minX<left){
					left-=(float)Math.ceil((left-minX)/step)*step;
				}
				float top=vb[1];
				if(minY<top){
					top-=(float)Math.ceil((top-minY)/step)*step;
				}
				final float right=vb[0]+vb[2];
				final float bottom=vb[1]+vb[3];
				final float newRight=maxX>right?right+(float)Math.ceil((maxX-right)/step)*step:right;
				final float newBottom=maxY>bottom?bottom+(float)Math.ceil((maxY-bottom)/step)*step:bottom;
				final float w=newRight-left;
				final float h=newBottom-top;
				final Element root=doc.getDocumentElement();
				root.setAttribute("viewBox",formatFloat(left)+" "+formatFloat(top)
					+" "+formatFloat(w)+" "+formatFloat(h));
				// Width and height are rewritten only when present, as plain numbers equal to the
				// new viewBox size.
				if(root.hasAttribute("width")){
					root.setAttribute("width",formatFloat(w));
				}
				if(root.hasAttribute("height")){
					root.setAttribute("height",formatFloat(h));
				}
			}
		} catch(Throwable _t){
			// ignore
		}
	}
	public RectF    getShapeBounds(final int eid){
		// Rendered ink bounds in the document's viewBox units,
		// derived from getElementBounds() by mapping the normalized
		// bitmap bounds through the viewBox.
		float[] sz = getSize();
		// Picks a raster up to 512 on its longer side with the document's aspect: 200 by 100 gives
		// 512 by 256, and 100 by 400 gives 128 by 512.
		float asp = sz[0]>0? sz[1]/sz[0] : 1f;
		int rw = 512, rh = Math.max(1,Math.round(asp * 512f));
		if(rh > 512){
			rw = Math.max(1,Math.round(512f / asp));
			rh = 512;
		}
		RectF nb = getElementBounds(eid,rw,rh);
		if(nb == null) return(null);
		float[] vb = getViewBox();
		// Fractions are scaled by the viewBox size and offset by its origin, giving the result in
		// viewBox units.
		float l = vb[0] + nb.left   * vb[2];
		float t = vb[1] + nb.top    * vb[3];
		float r = vb[0] + nb.right  * vb[2];
		float b = vb[1] + nb.bottom * vb[3];
		return(new RectF(l,t,r,b));
	}
	public  Bitmap  renderThumbnail(final int eid,
		final int sz){
		// Isolate this layer (hide outside), render at a fixed
		// thumbnail resolution on a transparent canvas, crop
		// to the ink with a small margin, then scale to fit sz.
		try {
			final float[] dim = getSize();
			final float asp = dim[0] > 0 ? dim[1] / dim[0] : 1f;
			// The isolated render fits 320 on its longer side with the document's aspect, the same
			// sizing getShapeBounds does at 512.
			int TH = Math.max(1,Math.round(asp * 320f));
			int TW = 320;
			if(TH > 320){
				TW = Math.max(1,Math.round(320f / asp));
				TH = 320;
			}
			Bitmap iso = renderIsolated(eid,TW,TH);
			if(iso == null){
				return(null);
			}
			int[] bb = getBitmapBounds(iso);
			if(bb == null){
				return(iso);
			}
			// small transparent breathing room
			int pad = Math.max(1,Math.min(
				bb[2]-bb[0],bb[3]-bb[1])/12);
			// Padding is a twelfth of the ink's smaller span, at least 1: ink from (40,60) to
			// (199,259) spans 159 by 199, pads by 13 and crops from (27,47), clamped to the
			// bitmap.
			final int sx = Math.max(0,bb[0]-pad);
			final int sy = Math.max(0,bb[1]-pad);
			final int ex = Math.min(TW,bb[2]+pad+1);
			final int ey = Math.min(TH,bb[3]+pad+1);
			final int cw = ex - sx;
			final int ch = ey - sy;
			if(cw <= 0 || ch <= 0){
				return(iso);
			}
			// contain-fit the ink bbox into sz x sz
			Bitmap crop = Bitmap.createBitmap(iso,sx,sy,cw,ch);
			// The platform may return the source itself when the crop covers it whole, so the
			// source is recycled only when a new bitmap came back; the same check follows scaling.
			if(crop != iso){
				iso.recycle();
			}
			// The smaller ratio keeps the crop inside sz by sz: with the example above the crop is
			// 186 by 226, and sz 64 scales it by 0.283 to 53 by 64.
			float scale = Math.min((float)sz/cw,(float)sz/ch);
			int ow = Math.max(1,Math.round(cw * scale));
			int oh = Math.max(1,Math.round(ch * scale));
			Bitmap out = Bitmap.createScaledBitmap(crop,ow,oh,true);
			if(out != crop){
				crop.recycle();
			}
			return(out);
		} catch(Throwable _t){
			return(null);
		}
	}
	/** Last point of the subpath {@code p}, or its move-to point. */
	public static float[]      getControlPoint(
		final ArrayList<float[]>cmds,final int[] p){
		// p is a subpath triple from findSubpaths; scanning back from the command before its end
		// skips Z, and a subpath holding only its move-to falls back to getEndPoint.
		for(int i=p[1]-1; i>p[0]; i--){
			int[]c=getPointIndices(cmds.get(i));
			if(c!=null){
				return( new float[]{
					cmds.get(i)[c[0]],
					cmds.get(i)[c[1]] });
			}
		}
		return(getEndPoint(cmds,p));
	}
	public static float[]     getEndPoint(
		final ArrayList<float[]>cmds,final int[] p){
		// Returns values 1 and 2 of the subpath's first command, its move-to position.
		return(new float[]{
			cmds.get(p[0])[1],
			cmds.get(p[0])[2] });
	}
	/**
	 * Moves a control handle of point {@code pt}: the incoming one
	 * when {@code fixMode} is 0, otherwise the outgoing one on the
	 * following command.
	 */
	public static void     movePoint(final ArrayList<float[]>s,
		final int pt,final int fixMode,
		final float[] d){
		// A quadratic has one control point, so its incoming handle and the outgoing handle from
		// the previous point are the same pair; lines, move-tos and arcs have no handles and are
		// left alone.
		final int ci = findCommandIndex(pt,s);
		if(ci < 0)return;
		if(fixMode == 0){
			final int[] cc = getCurveCoordIndices(s.get(ci));
			if(cc!=null){
				s.get(ci)[cc[0]] += d[0];
				s.get(ci)[cc[1]] += d[1];
			}
		} else {
			final int next = ci + 1;
			if(next < s.size()){
				final int[] qq = getQuadIndices(s.get(next));
				if(qq != null){
					s.get(next)[qq[0]] += d[0];
					s.get(next)[qq[1]] += d[1];
				}
			}
		}
	}
	public static int[]            getQuadIndices(
		final float[] c){
		switch((int)c[0]){
			case 67: return(new int[]{1,2});
			case 81: return(new int[]{1,2});
			default: return(null);
		}
	}
	/**
	 * Returns the index of the next Z or M after start, or the list size when the subpath runs to
	 * the end.
	 */
	public static int findNextSubpathStart(
		final int    start,final ArrayList<float[]>s
	){
		int end=start;
		while(++end<s.size()){
			int c=(int)s.get(end)[0];
			if(c==90||c==77){
				return(end);
			}
		}
		return(s.size());
	}
	/**
	 * Points within 0.01 on both axes count as the same; translatePoint uses this to detect a
	 * closed subpath that repeats its start point.
	 */
	public static boolean       isNear(
		final float ex,final float ey,
		final float px,final float py){
		return(Math.abs(ex-px)<0.01f&&
			Math.abs(ey-py)<0.01f);
	}
	/**
	 * Counts subpaths not ended by Z and reports true as soon as a second one is found.
	 */
	public  boolean      hasMultipleOpenSubpaths(
		final int eid){
		final Element e=elementsById.get(eid);
		if(e==null){
			return(false);
		}
		final ArrayList<float[]> cmds=parsePathData(
			e.getAttribute("d"));
		int open=0;
		for(final int[] st:findSubpaths(cmds)){
			if(st[2]==0&&++open>=2){
				return(true);
			}
		}
		return(false);
	}
	/**
	 * Removes the single command ending at point pt, then rewrites d. Refuses the point at command
	 * 0, unknown points, and paths with two or fewer points in total, so at least two remain.
	 */
	public boolean removeSubpath(final int eid,
		final int pt){
		final Element e=elementsById.get(eid);
		if(e==null){
			return(false);
		}
		final ArrayList<float[]>s=parsePathData(
			e.getAttribute("d"));
		final int ci=findCommandIndex(pt,s);
		if(ci<=0){
			return(false);
		}
		int pts=0;
		for(final float[] c:s){
			if(getPointIndices(c)!=null){
				pts++;
			}
		}
		if(pts<=2){
			return(false);
		}
		s.remove(ci);
		e.setAttribute("d",buildPathString(s));
		return(true);
	}
	/**
	 * Scans forward from the point's command: a Z first means closed, a later M first means open,
	 * and running off the end also counts as open.
	 */
	public  boolean      isSubpathClosed(final int eid,
		final int pt){
		final Element e=elementsById.get(eid);
		if(e!=null){
			final ArrayList<float[]> cmds=parsePathData(
				e.getAttribute("d"));
			final int ci=findCommandIndex(pt,cmds);
			if(ci>=0){
				for(int i=ci;i<cmds.size();i++){
					final int cmd=(int)cmds.get(i)[0];
					if(cmd==90){
						return(true);
					}
					if(cmd==77&&i>ci){
						return(false);
					}
				}
			}
		}
		return(false);
	}
	/**
	 * One triple per move-to: start index, end index from findNextSubpathStart, and 1 when that
	 * end is a Z. For M0 0 L1 1 Z M2 2 L3 3 this gives [0,2,1] and [3,5,0].
	 */
	public static ArrayList<int[]>            findSubpaths(
		final ArrayList<float[]>cmds){
		final ArrayList<int[]>r=new ArrayList<>();
		for(int i=0; i<cmds.size(); i++){
			if((int)cmds.get(i)[0]==77){
				final int e=findNextSubpathStart(
					i,cmds);
				r.add(new int[]{ i,e,(e <
					cmds.size()&&(int)cmds.get(e)[0]
					==90)?1:0
				});
			}
		}
		return(r);
	}
	/**
	 * Rebuilds every lid, elementsById and entries from scratch in document order; hasLayers is
	 * left as it was. Callers that changed structure call this and must treat old lids as stale.
	 */
	public void reload(){
		elementsById.clear();
		entries.clear();
		nextId=1;
		nameCounters.clear();
		assignLids(doc.getDocumentElement(),0);
	}
	/**
	 * Depth-first search, root included, for the first element whose attribute a equals exactly 1.
	 */
	public static Element findElementByAttr(
		final Node n,final String a){
		if(n.getNodeType()==Node.ELEMENT_NODE){
			final Element e=(Element)n;
			if("1".equals(e.getAttribute(a))){
				return(e);
			}
		}
		final NodeList ch=n.getChildNodes();
		for(int i=0;i<ch.getLength(); i++){
			final Element f=findElementByAttr(ch.item(i),a);
			if(f!=null){
				return(f);
			}
		}
		return(null);
	}
	/**
	 * Parses path data into absolute commands: M/L {type,x,y},
	 * C {type,c1x,c1y,c2x,c2y,x,y}, Q {type,cx,cy,x,y},
	 * A {type,rx,ry,rot,large,sweep,x,y} and Z {type}.
	 * H and V become L, S becomes C and T becomes Q.
	 */
	public static ArrayList<float[]>            parsePathData(
		final String    d){
		// Tokens are command letters and numbers such as -.5 or 1e-3. A number following a
		// finished command repeats it, and after M the repeat becomes L, so M0 0 10 0 gives a move
		// and a line. Relative forms add the current point, and missing numbers read as 0.
		final ArrayList<float[]>s=new ArrayList<>();
		if(d==null){
			return(s);
		}
		final Matcher m=Pattern.compile(
			"([MmLlHhVvCcSsQqTtAaZz])|(-?\\d*\\.?\\d+(?:[eE][-+]?\\d+)?)")
			.matcher(d);
		final ArrayList<String>t=new ArrayList<>();
		while(m.find()){
			t.add(m.group());
		}
		char a=0;
		// cx,cy is the current point, sx,sy the subpath start restored by Z, lqx,lqy and lcx,lcy
		// the last quadratic and cubic control points; pc holds the previous type, with 83 and 84
		// marking S and T so chained shorthands still reflect.
		float cx=0,cy=0,sx=0,sy=0,lqx=0,lqy=0,lcx=0,lcy=0;
		int pc=0;
		int i=0;
		while(i<t.size()){
			final String p=t.get(i);
			if(p.length()==1&&Character.isLetter(p.charAt(0))){
				a=p.charAt(0);
				i++;
				if(a=='Z'||a=='z'){
					s.add(new float[]{ 90 });
					pc=90;
					cx=sx;
					cy=sy;
					continue;
				}
			}
			// Numbers before the first command letter are skipped.
			if(a==0){
				i++;
				continue;
			}
			final char u=Character.toUpperCase(a);
			final boolean r=Character.isLowerCase(a);
			switch(u){
				case 'M':
					cx=(r?cx:0)+parseNumberAt(i,t);
					cy=(r?cy:0)+parseNumberAt(i+1,t);
					i+=2;
					s.add(new float[]{ 77,cx,cy });
					pc=77;
					sx=cx;
					sy=cy;
					a=r?'l':'L';
					break;
				case 'L':
				case 'H':
				case 'V':
					// H and V change one coordinate and keep the other: M10 10 h5 gives L 15 10.
					if(u=='H'){
						cx=(r?cx:0)+parseNumberAt(i,t);
						i++;
					} else if(u=='V'){
						cy=(r?cy:0)+parseNumberAt(i,t);
						i++;
					} else{
						cx=(r?cx:0)+parseNumberAt(i,t);
						cy=(r?cy:0)+parseNumberAt(i+1,t);
						i+=2;
					}
					s.add(new float[]{
						76,cx,cy
					});
					pc=76;
					break;
				case 'C':
					final float c1x=(r?cx:0)+parseNumberAt(i,t);
					final float c1y=(r?cy:0)+parseNumberAt(i+1,t);
					final float c2x=(r?cx:0)+parseNumberAt(i+2,t);
					final float c2y=(r?cy:0)+parseNumberAt(i+3,t);
					cx=(r?cx:0)+parseNumberAt(i+4,t);
					cy=(r?cy:0)+parseNumberAt(i+5,t);
					i+=6;
					s.add(new float[]{ 67,c1x,c1y,c2x,c2y,cx,cy });
					pc=67;
					lcx=c2x;
					lcy=c2y;
					break;
				case 'S':
					final float s2x=(r?cx:0)+parseNumberAt(i,t);
					final float s2y=(r?cy:0)+parseNumberAt(i+1,t);
					final float sex=(r?cx:0)+parseNumberAt(i+2,t);
					final float sey=(r?cy:0)+parseNumberAt(i+3,t);
					i+=4;
					// first control point: reflection of the previous
					// second control point, else the current point
					float rc1x=cx,rc1y=cy;
					// Reflection only follows C or S; after anything else the first control point
					// is the current point.
					if(pc==67||pc==83){
						rc1x=cx*2-lcx;
						rc1y=cy*2-lcy;
					}
					s.add(new float[]{
						67,rc1x,rc1y,s2x,s2y,sex,sey
					});
					pc=83;
					lcx=s2x;
					lcy=s2y;
					cx=sex;
					cy=sey;
					break;
				case 'Q':
					lqx=(r?cx:0)+parseNumberAt(i,t);
					lqy=(r?cy:0)+parseNumberAt(i+1,t);
					cx=(r?cx:0)+parseNumberAt(i+2,t);
					cy=(r?cy:0)+parseNumberAt(i+3,t);
					i+=4;
					s.add(new float[]{
						81,lqx,lqy,cx,cy
					});
					pc=81;
					break;
				case 'T':
					final float rtx=(r?cx:0)+parseNumberAt(i,t);
					final float rty=(r?cy:0)+parseNumberAt(i+1,t);
					i+=2;
					float tx=cx,ty=cy;
					if(pc==81||pc==84){
						tx=cx*2-lqx;
						ty=cy*2-lqy;
					}
					lqx=tx;
					lqy=ty;
					cx=rtx;
					cy=rty;
					s.add(new float[]{
						81,tx,ty,cx,cy
					});
					pc=84;
					break;
				case 'A':
					// Radii, rotation and flags are taken as written; only the end point is made
					// absolute for a relative arc.
					final float arx=parseNumberAt(i,t);
					final float ary=parseNumberAt(i+1,t);
					final float axr=parseNumberAt(i+2,t);
					final float lax=parseNumberAt(i+3,t);
					final float sa=parseNumberAt(i+4,t);
					cx=(r?cx:0)+parseNumberAt(i+5,t);
					cy=(r?cy:0)+parseNumberAt(i+6,t);
					i+=7;
					s.add(new float[]{
						65,arx,ary,axr,lax,sa,cx,cy
					});
					pc=65;
					break;
				default:
					i++;
			}
		}
		return(s);
	}
	/** Android path for parsed commands; arcs become straight lines. */
	public static Path toAndroidPath(final ArrayList<float[]>s){
		final Path path=new Path();
		for(final float[] c:s){
			switch((int)c[0]){
				case 77: path.moveTo(c[1],c[2]); break;
				case 76: path.lineTo(c[1],c[2]); break;
				case 67: path.cubicTo(c[1],c[2],c[3],c[4],c[5],c[6]); break;
				case 81: path.quadTo(c[1],c[2],c[3],c[4]); break;
				case 65: path.lineTo(c[6],c[7]); break;
				case 90: path.close(); break;
			}
		}
		return(path);
	}
	/**
	 * An index past the end reads as 0, so a truncated command is completed with zeros.
	 */
	public static float parseNumberAt(final int i,
		final ArrayList<String>t){
		if(i<t.size()){
			return( parseFloatSafe(t.get(i)));
		}
		return(0);
	}
	/**
	 * Moves point ptIdx by d together with its handles: the incoming control of its own command
	 * and the outgoing control of the next one. In a closed subpath the move-to and the command
	 * just before Z can share a position; when they coincide with the old point within 0.01, the
	 * partner moves too, so dragging either end keeps the loop joined.
	 */
	public static void translatePoint(final ArrayList<float[]>s,
		final int   ptIdx,final float[]d){
		final int   ci = findCommandIndex(ptIdx,s);
		if(ci<0)return;
		final float[] c = s.get(ci);
		final int[]   p = getPointIndices(c);
		if(p==null)return;
		float ox=c[p[0]],oy=c[p[1]];
		c[p[0]] =d[0]+ox; c[p[1]]+=d[1];
		final int[] cc=getCurveCoordIndices(c);
		if(cc!=null){
			c[cc[0]] += d[0];
			c[cc[1]] += d[1];
		}
		if(ci+1<s.size()){
			final int[]qq=getQuadIndices(s.get(ci+1));
			if(qq!=null){
				s.get(ci+1)[qq[0]]+= d[0];
				s.get(ci+1)[qq[1]]+= d[1];
			}
		}
		// start falls back to the nearest move-to at or before ci, or index 0; end runs forward to
		// the next Z or the list size.
		int start=ci;
		for(;start>0&&(int)s.get(start)[0]!=77;start--){
		}
		int end=ci;
		for(;end<s.size()&&(int)s.get(end)[0]!= 90;end++){
		}
		// only closed subpaths with more than the move-to share an end point
		if(end>=s.size()||end-1<=start){
			return;
		}
		if(ci==start){
			final float[] f=s.get(end-1);
			final int[]   fp=getPointIndices(f);
			if(fp!=null&&isNear(f[fp[0]],f[fp[1]],ox,oy)){
				f[fp[0]]+=d[0];
				f[fp[1]]+=d[1];
				final int[] fc=getCurveCoordIndices(f);
				if(fc!=null){
					f[fc[0]]+=d[0];
					f[fc[1]]+= d[1];
				}
			}
		} else if(ci== end - 1){
			final float[] f=s.get(start);
			final int[]   fp=getPointIndices(f);
			if(fp!=null&&isNear(f[fp[0]],f[fp[1]],ox,oy)){
				f[fp[0]]+=d[0];
				f[fp[1]]+=d[1];
				if(start+1<s.size()){
					final int[]qq= getQuadIndices(s.get(start+1));
					if(qq!=null){
						s.get(  start+1)[qq[0]]+=d[0];
						s.get(  start+1)[qq[1]]+=d[1];
					}
				}
			}
		}
	}
	/**
	 * Any failure, including null input, returns fb.
	 */
	public static int         parseIntSafe(final int     fb,
		final String  s){
		try{return Integer.parseInt(s.trim());}
		catch(Throwable _t){
			// ignore
		}
		return(fb);
	}
	/**
	 * Any failure, including null input, returns 0.
	 */
	public static float        parseFloatSafe(
		final String  s){
		try{return Float.parseFloat(s.trim());}
		catch(Throwable _t){
			// ignore
		}
		return(0);
	}
	/**
	 * Only a trailing px is removed: 5px reads as 5, while 5mm fails and gives 0, as does an empty
	 * attribute.
	 */
	public static float getLengthAttr(final Element e,final String a){
		final String v=e.getAttribute(a);
		if(v!=null&&!v.trim().isEmpty()){
			return(parseFloatSafe(v.replaceAll("(?i)px$","")));
		}
		return(0);
	}
	/**
	 * Looks at the fill attribute, then a fill declaration in style; a shape with no fill
	 * attribute and nothing parseable in style gets 0. Null for an unknown lid, a group with no
	 * parseable fill, or a present fill attribute that fails to parse.
	 */
	public      Integer      getFillColor(final int eid){
		final Element e=elementsById.get(eid);
		if(e==null){
			return(null);
		}
		Integer c=SvgUtils.parseColor(e.getAttribute("fill"));
		if(c==null){
			final String st=e.getAttribute("style");
			if(st!=null){
				for(final String d:st.split(";")){
					int    col=d.indexOf(':');
					if(col> 0&&d.substring(0,col)
						.trim().equalsIgnoreCase("fill")){
						c=SvgUtils.parseColor(d.substring(col+1));
						break;
					}
				}
			}
		}
		if(c==null&&!e.hasAttribute("fill")
		&&shapeTags.contains(getTagName(e))) c=Integer.valueOf(0);
		return(c);
	}
	/**
	 * Collects shape lids only, the element's own when it is a shape plus those of all shapes
	 * below it; a group's own lid is not included.
	 */
	public HashSet<Integer>     getSubtreeLids(final int eid){
		final HashSet<Integer>s=new HashSet<Integer>();
		final Element e=elementsById.get(eid);
		if(e!=null){
			collectLids(e,s);
		}
		return(s);
	}
	/**
	 * Numbers groups and shapes in document order and records each in elementsById before
	 * addEntry, which reads data-name from it. Shapes also recurse with depth+1, so their element
	 * children can be numbered too; other elements such as defs pass through at the same depth, so
	 * shapes inside them also get lids.
	 */
	public void            assignLids(final Element parent,final int layerDepth){
		final NodeList ch = parent.getChildNodes();
		for(int i = 0;i < ch.getLength();i++){
			final Node n = ch.item(i);
			if(n.getNodeType() == Node.ELEMENT_NODE){
				Element c = (Element)n;
				String  tag = getTagName(c);
				if("g".equals(tag)){
					int gid = nextId++;
					c.setAttribute("data-lid",
						String.valueOf(gid));
					elementsById.put(
						Integer.valueOf(gid),c);
					addEntry(tag,gid,layerDepth,true);
					assignLids(c,layerDepth+1);
				} else if(shapeTags.contains(tag)){
					int sid = nextId++;
					c.setAttribute("data-lid",String.valueOf(sid));
					elementsById.put(
						Integer.valueOf(sid),c);
					addEntry(tag,sid,layerDepth,false);
					assignLids(c,layerDepth+1);
				} else{
					assignLids(c,layerDepth);
				}
			}
		}
	}
	/**
	 * Applies each name(args) in written order with preConcat, so the rightmost function acts on a
	 * point first: translate(10) scale(2) sends (1,1) to (2,2), then to (12,2). matrix needs
	 * exactly six numbers; unknown names and other matrix lists act as identity.
	 */
	public static Matrix          parseTransform(final String t){
		Matrix res = new Matrix();
		Matcher m   = Pattern.compile("(\\w+)\\s*\\(([^)]*)\\)").matcher(t);
		while(m.find()){
			String   fn   = m.group(1);
			String[] args = m.group(2).trim().split("[\\s,]+");
			float[] a = new float[args.length];
			for(int i = 0;i<args.length;i++){
				a[i] = parseFloatSafe(args[i]);
			}
			Matrix r = new Matrix();
			switch(fn){
				case "translate": r.setTranslate(a[0],
					(a.length>1? a[1]:0f));break;
				case "scale":     float sx = a[0];
				r.setScale(sx,(a.length>1 ?a[1]:sx));break;
				// With three arguments the turn is about (a[1], a[2]); angles stay in degrees, as
				// Android's setRotate takes them.
				case "rotate":    if(a.length>=3){
					r.setRotate(a[0],a[1],a[2]);
				} else{
					r.setRotate(a.length>0?a[0]:0f);
				};break;
				case "skewX":     r.setSkew((float)Math.tan(
					Math.toRadians(a.length>0?a[0]:0)),0f);break;
				case "skewY":     r.setSkew(0f,
					(float)Math.tan(Math.toRadians(a.length>0?a[0]:0)));break;
				case "matrix":    if(a.length == 6){
					r.setValues(new float[]{
						a[0],a[2],a[4],a[1],a[3],a[5],0,0,1});
				};break;
			}
			res.preConcat(r);
		}
		return(res);
	}
	/**
	 * Nearest value wins, element first: at each level the attribute is checked before the style
	 * declaration, and the walk stops at the document node. Returns the trimmed value or null.
	 */
	public static String getInheritedStyle(final Element e,final String a){
		Node cur = e;
		while(cur instanceof Element){
			Element cur2 = (Element)cur;
			String  v   = cur2.getAttribute(a);
			if(v!=null&&!v.trim().isEmpty()){
				return(v.trim());
			}
			String st = cur2.getAttribute("style");
			if(st!=null&&!st.isEmpty()){
				for(final String part:st.split(";")){
					int col = part.indexOf(':');
					if(col>0&&part.substring(0,col).trim().equalsIgnoreCase(a)){
						return(part.substring(col+1).trim());
					}
				}
			}
			cur = cur.getParentNode();
		}
		return(null);
	}
	public static PointF              mapPoint(final Matrix m,
		final float x,final float y){
		float[] p = new float[]{ x,y };
		m.mapPoints(p);
		return(new PointF(p[0],p[1]));
	}
	/** Fill, stroke, opacity and visibility of the element, with inheritance. */
	public static void readPaint(final ShapePath sp,final Element e){
		// Fill becomes -1 for none or for a value parseColor rejects, the parsed colour otherwise,
		// and 0 when nothing in the chain sets fill; stroke is -1 unless a parseable colour other
		// than none is found. Stroke width defaults to 1.
		final String fill=getInheritedStyle(e,"fill");
		final String stroke=getInheritedStyle(e,"stroke");
		final String sw=getInheritedStyle(e,"stroke-width");
		final Integer fillColor=fill==null?null:SvgUtils.parseColor(fill);
		if("none".equalsIgnoreCase(fill)){
			sp.fillColor=-1;
		} else if(fillColor!=null){
			sp.fillColor=fillColor;
		} else {
			sp.fillColor=fill==null?0:-1;
		}
		Integer strokeColor=null;
		if(stroke!=null&&!"none".equalsIgnoreCase(stroke)){
			strokeColor=SvgUtils.parseColor(stroke);
		}
		sp.strokeColor=strokeColor!=null?strokeColor.intValue():-1;
		sp.strokeWidth=sw!=null&&!sw.isEmpty()?parseFloatSafe(sw.replaceAll("(?i)px$","")):1f;
		// Opacity multiplies up the chain: 0.5 on a shape inside a 0.5 group gives 0.25;
		// unparseable values are skipped.
		float opacity=1f;
		for(Node n=e;n instanceof Element;n=n.getParentNode()){
			final String op=((Element)n).getAttribute("opacity");
			if(op!=null&&!op.isEmpty()){
				try {
					opacity*=Float.parseFloat(op.trim());
				} catch(Throwable _t){
					// ignore
				}
			}
		}
		sp.opacity=opacity;
		boolean hidden=false;
		// Any ancestor with display none hides the shape.
		for(Node n=e;n instanceof Element;n=n.getParentNode()){
			if("none".equalsIgnoreCase(((Element)n).getAttribute("display"))){
				hidden=true;
				break;
			}
		}
		sp.hidden=hidden;
	}
	/** Geometry of a basic shape element, or null when it has none. */
	public static Path shapeToPath(final Element e,final String tag){
		// Geometry is in the element's own units before transforms: ellipse, circle and rect need
		// positive sizes, polygon and polyline at least two coordinate pairs with an odd trailing
		// number ignored, path non-empty d, and line always succeeds. Other tags, text and image
		// included, give null.
		final Path path=new Path();
		switch(tag){
			case "ellipse": {
				final float cx=getLengthAttr(e,"cx");
				final float cy=getLengthAttr(e,"cy");
				final float rx=getLengthAttr(e,"rx");
				final float ry=getLengthAttr(e,"ry");
				if(!(rx<=0)&&!(ry<=0)){
					path.addOval(new RectF(cx-rx,cy-ry,cx+rx,cy+ry),Path.Direction.CW);
					return(path);
				}
				break;
			}
			case "circle": {
				final float r=getLengthAttr(e,"r");
				if(r<=0){
					break;
				}
				path.addCircle(getLengthAttr(e,"cx"),getLengthAttr(e,"cy"),r,Path.Direction.CW);
				return(path);
			}
			case "polygon":
			case "polyline": {
				final String pts=e.getAttribute("points");
				if(pts!=null&&!pts.trim().isEmpty()){
					final String[] p=pts.trim().split("[\\s,]+");
					if(p.length<4){
						break;
					}
					for(int i=0;i+1<p.length;i+=2){
						final float x=parseFloatSafe(p[i]);
						final float y=parseFloatSafe(p[i+1]);
						if(i==0){
							path.moveTo(x,y);
						} else {
							path.lineTo(x,y);
						}
					}
					if("polygon".equals(tag)){
						path.close();
					}
					return(path);
				}
				break;
			}
			case "line":
				path.moveTo(getLengthAttr(e,"x1"),getLengthAttr(e,"y1"));
				path.lineTo(getLengthAttr(e,"x2"),getLengthAttr(e,"y2"));
				return(path);
			case "path": {
				final String d=e.getAttribute("d");
				if(d!=null&&!d.isEmpty()){
					return(toAndroidPath(parsePathData(d)));
				}
				break;
			}
			case "rect": {
				final float x=getLengthAttr(e,"x");
				final float y=getLengthAttr(e,"y");
				final float w=getLengthAttr(e,"width");
				final float h=getLengthAttr(e,"height");
				if(!(w<=0)&&!(h<=0)){
					// A rounded rect copies a missing radius from the other one: rx 4 with no ry
					// gives 4 by 4.
					float rx=getLengthAttr(e,"rx");
					final float ry=getLengthAttr(e,"ry");
					if(!(rx>0)&&!(ry>0)){
						path.addRect(x,y,w+x,y+h,Path.Direction.CW);
						return(path);
					}
					if(rx<=0){
						rx=ry;
					}
					final float ry2=ry<=0?rx:ry;
					path.addRoundRect(new RectF(x,y,w+x,h+y),rx,ry2,Path.Direction.CW);
					return(path);
				}
				break;
			}
			default:
				break;
		}
		return(null);
	}
	/**
	 * Vector form of the document for direct drawing, or null when
	 * any layer uses content that cannot be expressed as plain paths.
	 */
	/** readPaint for a renderer item: the paint read for a ShapePath is copied onto it. */
	public static void readPaintStyle(final PathItem it,final Element e){
		final ShapePath sp=new ShapePath(it.id,it.path);
		readPaint(sp,e);
		it.fillColor=sp.fillColor; it.strokeColor=sp.strokeColor; it.strokeWidth=sp.strokeWidth;
		it.opacity=sp.opacity; it.hidden=sp.hidden;
	}
	/** buildVectorScene as a renderer scene, or null when buildVectorScene gives null. */
	public SvgRenderer toShapeList(){
		final VectorScene vs=buildVectorScene();
		if(vs==null){
			return(null);
		}
		final ArrayList<PathItem> items=new ArrayList<>();
		for(final ShapePath sp:vs.shapes){
			final PathItem it=new PathItem(sp.layerId,sp.path);
			it.fillColor=sp.fillColor; it.strokeColor=sp.strokeColor; it.strokeWidth=sp.strokeWidth;
			it.opacity=sp.opacity; it.hidden=sp.hidden;
			items.add(it);
		}
		return(new SvgRenderer(items));
	}
	/**
	 * Converts every layer to a transformed Android path with its paint, in entries order, which
	 * is document order. A single group or shape that cannot be represented makes the whole result
	 * null, as do an empty shape list and any exception.
	 */
	public VectorScene buildVectorScene(){
		if(!hasLayers){
			return(null);
		}
		try {
			final ArrayList<ShapePath> shapes=new ArrayList<>();
			for(final LayerItem item:entries){
				final int lid=item.index;
				final Element e=elementsById.get(lid);
				if(e==null){
					continue;
				}
				final String tag=getTagName(e);
				if("g".equals(tag)){
					if(usesUnsupportedPaint(e)){
						return(null);
					}
				} else {
					if(!shapeTags.contains(tag)){
						continue;
					}
					if(!VectorScene.supportedTags.contains(tag)||usesUnsupportedPaint(e)){
						return(null);
					}
					final Path path=shapeToPath(e,tag);
					if(path==null){
						return(null);
					}
					// getElementMatrix includes the element's own transform, so each path lands in
					// document coordinates.
					path.transform(getElementMatrix(lid));
					final ShapePath sp=new ShapePath(lid,path);
					readPaint(sp,e);
					shapes.add(sp);
				}
			}
			if(shapes.isEmpty()){
				return(null);
			}
			getViewBox();
			return(new VectorScene(shapes));
		} catch(Throwable _t){
			// ignore
		}
		return(null);
	}
	/**
	 * Depth-first search, root included, comparing the decimal text of a with data-lid; used on
	 * copies where elementsById does not apply.
	 */
	public static Element             findElementByLid(
		final Node n,final int a){
		if(n.getNodeType()==Node.ELEMENT_NODE){
			final Element e=(Element)n;
			if(String.valueOf(a).equals(e.getAttribute("data-lid"))){
				return(e);
			}
		}
		final NodeList ch=n.getChildNodes();
		for(int i=0; i<ch.getLength(); i++){
			final Element f=findElementByLid(ch.item(i),a);
			if(f!=null){
				return(f);
			}
		}
		return(null);
	}
	/**
	 * Rounds to three decimals and prints through Float.toString: 1.23456 becomes 1.235 and 2
	 * becomes 2.0.
	 */
	public static String                formatFloat(
		final float   v){
		return(String.valueOf(((float)Math.round(v*1000))/1000));
	}
	public static void  collectLids(final Element e,
		final HashSet<Integer> out){
		final String tag=getTagName(e);
		if(shapeTags.contains(tag)
		&&    e.hasAttribute("data-lid")){
			int id=parseIntSafe(-1,
				e.getAttribute("data-lid"));
			if(id>=0){
				out.add(Integer.valueOf(id));
			}
		}
		NodeList ch =e.getChildNodes();
		for(int i=0; i<ch.getLength(); i++){
			Node n=ch.item(i);
			if(n.getNodeType()==Node.ELEMENT_NODE){
				collectLids((Element)n,out);
			}
		}
	}
	/**
	 * Lids from the topmost numbered ancestor down to lid itself, which comes last; an unknown lid
	 * gives an empty list.
	 */
	public  ArrayList<Integer> getAncestorLids(final int lid){
		final ArrayList<Integer>lst=new ArrayList<>();
		Element e=elementsById.get(lid);
		while(e!=null){
			if(e.hasAttribute("data-lid")){
				final int v=parseIntSafe(-1,
					e.getAttribute("data-lid"));
				if(v>=0){
					lst.add(Integer.valueOf(v));
				}
			}
			final Node p=e.getParentNode();
			e=(p instanceof Element)?(Element)p:null;
		}
		Collections.reverse(lst);
		return(lst);
	}
	/**
	 * Nearest numbered ancestor, skipping unnumbered elements such as defs; -1 at top level or for
	 * an unknown lid.
	 */
	public  int    getParentLid(final int lid){
		final Element e=elementsById.get(lid);
		if(e==null){
			return(-1);
		}
		Node p=e.getParentNode();
		while(p instanceof Element){
			final Element pe=(Element)p;
			if(pe.hasAttribute("data-lid")){
				return(parseIntSafe(-1,
					pe.getAttribute("data-lid")));
			}
			p=pe.getParentNode();
		}
		return(-1);
	}
	/**
	 * Topmost numbered ancestor, the lid itself when it is top level, and the input unchanged when
	 * it is unknown.
	 */
	public int                  getRootLid(final int lid){
		ArrayList<Integer> a = getAncestorLids(lid);
		return(a.isEmpty()?lid:a.get(0));
	}
	/**
	 * Lower-cased local name, falling back to the qualified name for nodes built without
	 * namespaces, so prefixes and case do not affect tag checks.
	 */
	public static String         getTagName(final Element e){
		String n=e.getLocalName();
		if(n==null){
			n=e.getTagName();
		}
		return(n==null?"":n.toLowerCase(Locale.US));
	}
	/**
	 * The label comes from data-name when set, else from a per-kind counter: the first two paths
	 * become Path 1 and Path 2, and groups count separately as Group n. Named elements advance no
	 * counter.
	 */
	public void                addEntry(final String tag,
		final     int lid,final int layerDepth,final boolean isGroup){
		LayerItem  entry=new LayerItem(tag,lid,layerDepth,isGroup);
		Element   el=elementsById.get(lid);
		String    name=(el!=null)?el.getAttribute("data-name"):
			null;
		if(name==null||name.isEmpty()){
			String base;
			if(isGroup){
				base="Group";
			} else{
				switch(tag){
					case "ellipse":base="Ellipse";
					break;
					case "circle": base="Circle";
					break;
					case "polygon":base="Polygon";
					break;
					case "line":   base="Line";
					break;
					case "path":   base="Path";
					break;
					case "rect":   base="Rectangle";
					break;
					case "text":   base="Text";
					break;
					case "image":  base="Image";
					break;
					case "polyline":base="Polyline";
					break;
					default:       base="Shape";
				}
			}
			Integer cR =nameCounters.get(base);
			int   next=( cR != null?cR:0)+1;
			nameCounters.put(base,Integer.valueOf(next));
			name=base+" "+next;
		}
		entry.label=name;
		entries.add(entry);
	}
}
