/*
 * Loads, recolors and rasterizes SVG content for thumbnails and previews. Bitmap loads run on a
 * shared six-thread pool. An in-memory bitmap cache is keyed by path plus "_WxH", and cache hits
 * are posted to the main thread. Image views are tagged with their requested path and pending
 * Future, so a new request cancels the old one. Recoloring parses the SVG into a DOM and walks
 * every element to collect or rewrite fill and stroke colors, in attributes and inline style, then
 * serializes the document back. Colors are plain 0xRRGGBB integers, and 0 stands for shapes that
 * fall back to the default fill.
 */
package app.svg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.talnedor.birthdayinvitation.inapp.SvgLoaderTask;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.res.ViewIds;
import app.compat.CallbackHost;
import app.billing.TaskRunnable;
import app.ui.delay.DelayRejectHandler;

public abstract class SvgUtils {

	/**
	 * Lowercased element names treated as shapes. Only these can record or receive the
	 * default-fill key 0.
	 */
	public static final HashSet svgShapeTags;

	static {
		svgShapeTags = new HashSet(Arrays.asList(
			"path", "circle", "ellipse", "rect",
			"polygon", "polyline", "line", "text"));
	}

	public static final ThreadPoolExecutor executor;

	static {
		// The pool has six core and six maximum threads. allowCoreThreadTimeOut lets even core
		// threads exit after 30 idle seconds, so an idle pool holds no threads.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(6, 6, 30L, TimeUnit.SECONDS, new FrontDeque(), new DelayRejectHandler());
		pool.allowCoreThreadTimeOut(true);
		executor = pool;
	}

	public static final BitmapLruCache bitmapCache;

	static {
		// The cache capacity is one eighth of the maximum heap in kilobytes, with a floor of
		// 16384. For example, a 256 MB heap gives 262144 / 8 = 32768.
		int maxMemKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
		bitmapCache = new BitmapLruCache(Math.max(16 * 1024, maxMemKb / 8));
	}

	/**
	 * Always requests 240x240. The cache key here must match the one loadBitmapAsync builds, url +
	 * "_" + width + "x" + height, or hits are missed. A null or empty path cancels any pending
	 * load and clears the image.
	 */
	public static void loadThumbnail(ImageView imageView, String thumbnailPath) {
		if (imageView == null) {
			return;
		}
		if (thumbnailPath == null || thumbnailPath.isEmpty()) {
			clearThumbnail(imageView);
			imageView.setImageDrawable(null);
			return;
		}

		String cacheKey = thumbnailPath + "_240x240";
		Bitmap cachedBitmap = (Bitmap) bitmapCache.get(cacheKey);
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			clearThumbnail(imageView);
			imageView.setTag(ViewIds.svg_thumb_url, thumbnailPath);
			imageView.setImageBitmap(cachedBitmap);
			return;
		}

		// Any earlier load on this view is cancelled and the new path tagged before the request
		// starts, so the tags always describe the latest request.
		clearThumbnail(imageView);
		imageView.setTag(ViewIds.svg_thumb_url, thumbnailPath);

		// Holding the view weakly means a pending load does not keep it reachable.
		WeakReference imageViewRef = new WeakReference(imageView);

		Future loadFuture = loadBitmapAsync(thumbnailPath, 240, 240, new CallbackHost(imageViewRef, 17, thumbnailPath));

		// loadBitmapAsync returns null on a cache hit, so no task tag is stored then.
		if (loadFuture != null) {
			imageView.setTag(ViewIds.svg_thumb_task, loadFuture);
		}
	}

	/**
	 * Cancels the pending load with interruption allowed, then clears both the task tag and the
	 * path tag.
	 */
	public static void clearThumbnail(ImageView imageView) {
		if (imageView == null) {
			return;
		}

		Object task = imageView.getTag(ViewIds.svg_thumb_task);
		if (task instanceof Future) {
			((Future) task).cancel(true);
			imageView.setTag(ViewIds.svg_thumb_task, null);
		}
		imageView.setTag(ViewIds.svg_thumb_url, null);
	}

	/**
	 * Recursively rewrites colors below node through colorMap, which maps old 0xRRGGBB to new.
	 * Node type 1 is an element, and other nodes are only descended into. A mapped value of
	 * 0x7F000000 becomes "none".
	 */
	public static void replaceColorsInNode(Node node, Map colorMap) {
		if (node.getNodeType() != 1) {

		} else {
			Element el = (Element) node;
			String tag = el.getLocalName();
			if (tag == null) {
				tag = el.getTagName();
			}

			if (tag == null) {
				tag = "";
			}

			String lowerTag = tag.toLowerCase(Locale.US);
			// A shape counts as default-filled only when neither it nor any element ancestor
			// declares a fill.
			boolean insideShape = svgShapeTags.contains(lowerTag) && !hasFillAncestor(el);

			replaceAttributeColor(el, "fill", colorMap);
			replaceAttributeColor(el, "stroke", colorMap);
			if (el.hasAttribute("style")) {
				String style = el.getAttribute("style");
				StringBuilder builder = new StringBuilder();

				// The style is rebuilt declaration by declaration. Parts without a colon are kept
				// trimmed, empty parts are dropped, and each kept part ends with ';'. For example,
				// "fill:#FF0000; opacity:.5" with 0xFF0000 mapped to 0x00FF00 becomes
				// "fill:#00FF00;opacity:.5;".
				for (String part : style.split(";")) {
					int idx = part.indexOf(':');
					if (idx > 0) {
						String prop = part.substring(0, idx).trim();
						String value = part.substring(idx + 1).trim();
						if (prop.equalsIgnoreCase("fill") || prop.equalsIgnoreCase("stroke")) {
							Integer color = parseColor(value);
							if (color != null && colorMap.containsKey(color)) {
								int newColor = ((Integer) colorMap.get(color)).intValue();
								// 0x7F000000 marks a color that is to be removed
								if (newColor == 2130706432) {
									value = "none";
								} else {
									// Only the low 24 bits are written, so any alpha in the mapped
									// value is dropped.
									value = String.format("#%06X", Integer.valueOf(0xffffff & newColor));
								}
							}
						}

						builder.append(prop).append(':').append(value).append(';');
					} else if (!part.trim().isEmpty()) {
						builder.append(part.trim()).append(';');
					}
				}

				el.setAttribute("style", builder.toString());
			}

			// key 0 stands for shapes drawn with the default fill
			if (insideShape && colorMap.containsKey(Integer.valueOf(0))) {
				int newColor = ((Integer) colorMap.get(Integer.valueOf(0))).intValue();
				String fillValue = newColor == 2130706432 ? "none" : String.format("#%06X", Integer.valueOf(0xffffff & newColor));
				el.setAttribute("fill", fillValue);
			}
		}

		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			replaceColorsInNode(children.item(i), colorMap);
		}

	}

	/**
	 * Gathers every distinct color used by fill and stroke, in attributes and style declarations.
	 * The LinkedHashSet keeps first-seen document order. Absent attributes read as empty strings,
	 * which parseColor rejects.
	 */
	public static void collectColors(Node node, LinkedHashSet colors) {
		if (node.getNodeType() != 1) {

		} else {
			Element el = (Element) node;
			Integer c = parseColor(el.getAttribute("fill"));
			if (c != null) {
				colors.add(c);
			}

			c = parseColor(el.getAttribute("stroke"));
			if (c != null) {
				colors.add(c);
			}

			String style = el.getAttribute("style");
			if (style != null && !style.isEmpty()) {
				for (String part : style.split(";")) {
					int idx = part.indexOf(':');
					if (idx > 0) {
						String prop = part.substring(0, idx).trim();
						String value = part.substring(idx + 1).trim();
						if (prop.equalsIgnoreCase("fill") || prop.equalsIgnoreCase("stroke")) {
							Integer parsed = parseColor(value);
							if (parsed != null) {
								colors.add(parsed);
							}
						}
					}
				}
			}

			String tag = el.getLocalName();
			if (tag == null) {
				tag = el.getTagName();
			}

			if (tag == null) {
				tag = "";
			}

			String lowerTag = tag.toLowerCase(Locale.US);
			// shapes without any fill are painted with the default color, recorded as 0
			if (svgShapeTags.contains(lowerTag) && !hasFillAncestor(el)) {
				colors.add(Integer.valueOf(0));
			}
		}

		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			collectColors(children.item(i), colors);
		}

	}

	/**
	 * Recursively paints every path, circle, ellipse, rect, polygon, polyline and line in one
	 * color, for both fill and stroke, with round joins and caps; text is not included. The inline
	 * style and opacity attributes are removed from every element, shape or not, so they cannot
	 * override the new color.
	 */
	public static void applyColorToShapes(Node node, String color, float strokeWidth) {
		if (node.getNodeType() == 1) {
			Element el = (Element) node;
			el.removeAttribute("style");
			el.removeAttribute("opacity");
			el.removeAttribute("fill-opacity");
			el.removeAttribute("stroke-opacity");
			String tag = el.getLocalName() != null ? el.getLocalName() : el.getTagName();
			if (tag != null) {
				switch (tag.toLowerCase(Locale.US)) {
					case "ellipse":
					case "circle":
					case "polygon":
					case "line":
					case "path":
					case "rect":
					case "polyline":
						el.setAttribute("fill", color);
						el.setAttribute("stroke", color);
						el.setAttribute("stroke-width", formatFloat(strokeWidth));
						el.setAttribute("stroke-linejoin", "round");
						el.setAttribute("stroke-linecap", "round");
						break;
					default:
						break;
				}
			}
		}

		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			applyColorToShapes(children.item(i), color, strokeWidth);
		}
	}

	public static void fetchSvgAsync(String url, SvgLoadListener callback) {
		// A null, empty or non-SVG URL calls back with null at once on the calling thread.
		// Otherwise a new thread is started.
		if (url != null && !url.isEmpty() && isSvgUrl(url)) {
			(new Thread(new app.editor.actions.DispatchTask(url, 20, callback))).start();
			return;
		} else {
			callback.onSvgLoaded(null);
			return;
		}
	}

	/**
	 * Returns the pool Future, or null when the result was delivered without pool work. An empty
	 * URL calls back with null synchronously. A cached SVG bitmap is posted to the main looper.
	 * Non-SVG URLs skip the cache lookup here.
	 */
	public static Future loadBitmapAsync(String url, int width, int height, BitmapCallback callback) {
		if (url != null && !url.isEmpty()) {
			boolean svg = isSvgUrl(url);
			ThreadPoolExecutor pool = executor;
			if (svg) {
				String key = url + "_" + width + "x" + height;
				Bitmap cached = (Bitmap) bitmapCache.get(key);
				if (cached != null && !cached.isRecycled()) {
					(new Handler(Looper.getMainLooper())).post(new BitmapDeliveryTask(callback, cached, 2));
					return null;
				} else {
					return pool.submit(new SvgLoaderTask(key, callback, url, width, height));
				}
			} else {
				return pool.submit(new app.editor.actions.DispatchTask(url, 19, callback));
			}
		} else {
			callback.onBitmap(null);
			return null;
		}
	}

	/**
	 * Returns the input unchanged when the map is null or empty, or when parsing, recoloring or
	 * serializing throws. The output has no XML declaration.
	 */
	public static String replaceColors(String svgContent, Map colorMap) {
		if (colorMap != null && !colorMap.isEmpty()) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				// keep external entities and DTDs from being resolved
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				} catch (Exception ignored) {
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(new ByteArrayInputStream(svgContent.getBytes("UTF-8")));
				Element root = doc.getDocumentElement();
				replaceColorsInNode(root, colorMap);
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty("omit-xml-declaration", "yes");
				StringWriter writer = new StringWriter();
				transformer.transform(new DOMSource(doc), new StreamResult(writer));
				return writer.toString();
			} catch (Exception e) {
				return svgContent;
			}
		} else {
			return svgContent;
		}
	}

	/**
	 * Only an existing attribute whose parsed color is a map key is touched. For example,
	 * fill="red" parses to 0xFF0000, and if that maps to 0x0000FF the attribute becomes "#0000FF".
	 */
	public static void replaceAttributeColor(Element el, String attr, Map colorMap) {
		if (el.hasAttribute(attr)) {
			Integer c = parseColor(el.getAttribute(attr));
			if (c != null && colorMap.containsKey(c)) {
				int newColor = ((Integer) colorMap.get(c)).intValue();
				String value = newColor == 2130706432 ? "none" : String.format("#%06X", Integer.valueOf(0xffffff & newColor));
				el.setAttribute(attr, value);
			}

		}
	}

	/**
	 * Each call starts its own thread instead of using the shared pool.
	 */
	public static void renderSvgAsync(String svgPath, int size, Map colorMap, BitmapCallback callback) {
		(new Thread(new TaskRunnable(svgPath, size, colorMap, callback))).start();
	}

	/**
	 * Returns an empty list when the path is empty, the file cannot be read or parsing fails.
	 * Otherwise the list holds the colors in first-seen order and may include 0 for default-filled
	 * shapes.
	 */
	public static ArrayList extractColors(String svgPath) {
		ArrayList result = new ArrayList();
		if (svgPath != null && !svgPath.isEmpty()) {
			String content = readFileText(svgPath);
			if (content != null && !content.isEmpty()) {
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					factory.setNamespaceAware(true);
					// keep external entities and DTDs from being resolved
					try {
						factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					} catch (Exception ignored) {
					}
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document doc = builder.parse(new ByteArrayInputStream(content.getBytes("UTF-8")));
					Element root = doc.getDocumentElement();
					LinkedHashSet colors = new LinkedHashSet();
					collectColors(root, colors);
					result.addAll(colors);
				} catch (Exception e) {
				}
			}
		}

		return result;
	}

	public static void extractColorsAsync(String svgPath, Map existingMap, SvgResultListener callback) {
		(new Thread(new ColorExtractTask(svgPath, existingMap, callback))).start();
	}

	/**
	 * Expects a JSON object whose keys are decimal color integers and whose values are ints. For
	 * example, {"16711680": 255} maps 0xFF0000 to 0x0000FF. A bad entry stops the loop, keeping
	 * entries already added, and bad JSON yields an empty map.
	 */
	public static LinkedHashMap parseColorMap(String json) {
		LinkedHashMap map = new LinkedHashMap();
		if (json != null && !json.isEmpty()) {
			try {
				JSONObject obj = new JSONObject(json);
				Iterator iter = obj.keys();

				while (iter.hasNext()) {
					String key = (String) iter.next();
					int orig = Integer.parseInt(key);
					int replacement = obj.getInt(key);
					map.put(Integer.valueOf(orig), Integer.valueOf(replacement));
				}
			} catch (Exception e) {
			}
		}

		return map;
	}

	/**
	 * Returns 0xRRGGBB or null. "none", "transparent", "currentColor", url() references and empty
	 * values are not colors.
	 */
	public static Integer parseColor(String value) {
		if (value == null) {
			return null;
		} else {
			value = value.trim();
			if (!value.isEmpty() && !value.equalsIgnoreCase("none") && !value.equalsIgnoreCase("transparent") && !value.equalsIgnoreCase("currentColor") && !value.startsWith("url(")) {
				if (value.regionMatches(true, 0, "rgb", 0, 3)) {
					// 40 and 41 are the character codes of '(' and ')'. Only the first three
					// comma-separated parts are read, so any alpha in rgba() is ignored.
					int start = value.indexOf(40);
					int end = value.lastIndexOf(41);
					if (start > 0 && end > start) {
						String[] parts = value.substring(start + 1, end).split(",");
						if (parts.length < 3) {
							return null;
						} else {
							try {
								// Example: "rgb(100%, 50%, 0)" gives 255, round(127.5) = 128 and
								// 0, which packs to 0xFF8000.
								int r = parseColorComponent(parts[0]);
								int g = parseColorComponent(parts[1]);
								int b = parseColorComponent(parts[2]);
								return r << 16 | g << 8 | b;
							} catch (Exception e) {
								return null;
							}
						}
					} else {
						return null;
					}
				} else {
					try {
						String parseValue = value;
						// Six bare hex digits get a leading '#'. Color.parseColor also accepts
						// #AARRGGBB and color names; the mask strips alpha, and an unknown value
						// throws and yields null.
						if (!parseValue.startsWith("#") && parseValue.matches("(?i)^[0-9a-f]{6}$")) {
							parseValue = "#" + parseValue;
						}

						return Integer.valueOf(Color.parseColor(parseValue)).intValue() & 16777215;
					} catch (Exception e) {
						return null;
					}
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * Clamps the result to 0..255, and a percent is scaled by 255/100 before rounding. Non-numeric
	 * text throws NumberFormatException, which parseColor catches.
	 */
	public static int parseColorComponent(String raw) {
		raw = raw.trim();
		boolean percent = raw.endsWith("%");
		int value = Math.round((float) (percent ? Float.parseFloat(raw.substring(0, raw.length() - 1).trim()) * 255.0F / 100.0F : Float.parseFloat(raw)));
		if (value < 0) {
			value = 0;
		} else if (value > 255) {
			value = 255;
		}

		return value;
	}

	/**
	 * Case-insensitive; matches ".svg" at the end of the URL or directly before a query string.
	 */
	public static boolean isSvgUrl(String url) {
		if (url == null) {
			return false;
		} else {
			url = url.toLowerCase().trim();
			return url.endsWith(".svg") || url.contains(".svg?");
		}
	}

	/**
	 * Walks from the element itself up through its element parents and stops at the document node.
	 * A fill attribute, or any style text containing "fill" (including "fill-opacity"), returns
	 * true.
	 */
	public static boolean hasFillAncestor(Node node) {
		for (Node current = node; current != null && current.getNodeType() == 1; current = current.getParentNode()) {
			Element el = (Element) current;
			if (el.hasAttribute("fill")) {
				return true;
			}

			String style = el.getAttribute("style");
			if (style != null && style.toLowerCase(Locale.US).contains("fill")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Reads the whole file and decodes it as UTF-8. Returns null on any failure, and
	 * try-with-resources closes the stream.
	 */
	public static String readFileText(String path) {
		try (FileInputStream fis = new FileInputStream(path)) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];

			int len;
			while ((len = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}

			return baos.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The size comes from the document width and height, then the viewBox, then a 512 square. The
	 * scale makes the longer edge targetSize (1024 if not positive), capped at 8x. For example,
	 * 100x50 at 240 gives 240x120, and 16x16 at 1024 is capped to 128x128. Returns null on any
	 * failure.
	 */
	public static Bitmap renderSvgToBitmap(int targetSize, String svgPath, Map colorMap) {
		if (svgPath != null && !svgPath.isEmpty()) {
			try {
				String content = readFileText(svgPath);
				if (content == null || content.isEmpty()) {
					return null;
				}

				if (colorMap != null && !colorMap.isEmpty()) {
					content = replaceColors(content, colorMap);
				}

				SVG svg = SVG.getFromString(content);
				float w = svg.getDocumentWidth();
				float h = svg.getDocumentHeight();
				if (w <= 0.0F || h <= 0.0F) {
					RectF vb = svg.getDocumentViewBox();
					if (vb != null && vb.width() > 0.0F && vb.height() > 0.0F) {
						w = vb.width();
						h = vb.height();
					}
				}

				if (w <= 0.0F || h <= 0.0F) {
					w = h = 512.0F;
				}

				int targetLongEdge = targetSize > 0 ? targetSize : 1024;
				float scale = (float) targetLongEdge / Math.max(w, h);
				scale = Math.min(scale, 8.0F);
				int bitmapWidth = Math.max(1, Math.round(w * scale));
				int bitmapHeight = Math.max(1, Math.round(h * scale));
				// The document is resized to the bitmap size before rendering into it.
				svg.setDocumentWidth((float) bitmapWidth);
				svg.setDocumentHeight((float) bitmapHeight);
				Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				svg.renderToCanvas(canvas);
				if (colorMap != null) {
					colorMap.size();
				}

				return bitmap;
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Renders at exactly width by height without keeping the aspect ratio. A non-positive size
	 * falls back to the document size, then to 512. Parse errors propagate to the caller.
	 */
	public static Bitmap renderSvgStream(InputStream is, int width, int height) throws SVGParseException {
		SVG svg = SVG.getFromInputStream(is);
		if (svg == null) {
			return null;
		} else {
			if (width <= 0) {
				width = (int) svg.getDocumentWidth();
			}

			if (height <= 0) {
				height = (int) svg.getDocumentHeight();
			}

			if (width <= 0) {
				width = 512;
			}

			if (height <= 0) {
				height = 512;
			}

			svg.setDocumentWidth((float) width);
			svg.setDocumentHeight((float) height);
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			svg.renderToCanvas(canvas);
			return bitmap;
		}
	}

	/**
	 * Returns {minX, minY, width, height}. The viewBox is used only when it has exactly four
	 * numbers separated by spaces or commas. Otherwise the width and height attributes are used
	 * with one trailing unit stripped but not converted, so "10mm" reads as 10. Missing or
	 * unparseable values become 0.
	 */
	public static float[] getViewBox(Element svgElement) {
		String vb = svgElement.getAttribute("viewBox");
		if (vb != null && !vb.trim().isEmpty()) {
			String[] parts = vb.trim().split("[ ,]+");
			if (parts.length == 4) {
				try {
					float[] dims = new float[]{Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])};
					return dims;
				} catch (Exception e) {
				}
			}
		}

		String w = svgElement.getAttribute("width");
		float width = 0.0F;
		if (w != null) {
			w = w.trim().replaceAll("(?i)(px|pt|mm|cm|in|pc|%)$", "");

			try {
				width = Float.parseFloat(w);
			} catch (Exception e) {
			}
		}

		String h = svgElement.getAttribute("height");
		float height = 0.0F;
		if (h != null) {
			h = h.trim().replaceAll("(?i)(px|pt|mm|cm|in|pc|%)$", "");

			try {
				height = Float.parseFloat(h);
			} catch (Exception e) {
			}
		}

		return new float[]{0.0F, 0.0F, width, height};
	}

	public static void postBitmap(BitmapCallback callback, Bitmap bitmap) {
		(new Handler(Looper.getMainLooper())).post(new BitmapDeliveryTask(callback, bitmap, 1));
	}

	/**
	 * Whole values print without decimals, so 2.0 gives "2". Others get three decimals with a '.'
	 * separator, so 1.5 gives "1.500".
	 */
	public static String formatFloat(float value) {
		if (value == (float) Math.rint((double) value)) {
			return Integer.toString((int) value);
		} else {
			return String.format(Locale.US, "%.3f", Float.valueOf(value));
		}
	}
}
