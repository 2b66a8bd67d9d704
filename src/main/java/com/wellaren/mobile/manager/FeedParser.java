/*
 * Turns one downloaded XML document into plain values and unsaved rows, which UpdateManager then
 * stores. parse must be called once on a fresh parser. It checks the root element, sets feedType
 * and hands the parser to the RSS, Atom or OPML reader, which fill the shared fields title,
 * webLink, imageLink, favIcon, pubDate, items and outlines. Every reader walks its element with
 * next(p, depth) and passes each child it knows to readText, readChildText or readAtomText. Those
 * consume the child up to its end tag, so the outer loop never sees the child's inner tags. Each
 * item reader gathers raw values and ends in finishItem, which picks the key, snippet, date and
 * thumbnail.
 */
package com.wellaren.mobile.manager;

import android.text.Html;
import android.text.TextUtils;

import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ImageUtils;
import com.wellaren.mobile.util.TimeUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an RSS 2.0 or Atom document from Android's XmlPullParser (namespaces on) into a Feed that
 * holds the channel values and a list of FeedItem rows that are not stored yet; an OPML document
 * into the list of feeds it names.
 */
final class FeedParser {
	private static final String ATOM = "http://www.w3.org/2005/Atom";
	private static final String RSS1 = "http://purl.org/rss/1.0/";
	private static final String CONTENT = "http://purl.org/rss/1.0/modules/content/";
	private static final String DC = "http://purl.org/dc/elements/1.1/";
	private static final String ITUNES = "http://www.itunes.com/dtds/podcast-1.0.dtd";
	private static final String MEDIA = "http://search.yahoo.com/mrss/";
	private static final int SNIPPET_LENGTH = 200;
	/**
	 * Group 1 is the date, group 2 the hours and minutes, group 3 the seconds with their colon,
	 * and group 4 the zone; fractional seconds match but are dropped. Example: a time part
	 * 10:30+02:00 gives group 2 "10:30", no group 3 and group 4 "+02:00".
	 */
	private static final Pattern RFC3339 = Pattern.compile(
			"(\\d{4}-\\d{2}-\\d{2})(?:[Tt ](\\d{2}:\\d{2})(:\\d{2})?(?:\\.\\d+)?)?\\s*([Zz]|[+-]\\d{2}:?\\d{2})?");

	/** The channel's values. */
	String title, webLink, imageLink, favIcon, feedType;
	Date pubDate;
	/**
	 * Items are kept in document order, and every one has passed finishItem, so its date is never
	 * null. Its key is null only when id or guid, link and title are all missing.
	 */
	final List<FeedItem> items = new ArrayList<FeedItem>();
	/** An OPML document's outlines that have an xmlUrl, each as a feed with its link and title. */
	final List<Feed> outlines = new ArrayList<Feed>();

	/**
	 * Precondition: namespace processing must be on, because Atom is recognised by its namespace
	 * and the item extensions by theirs.
	 */
	void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Skips the prolog (declaration, comments, doctype) up to the root start tag.
		while (parser.next() != XmlPullParser.START_TAG) {
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("Empty document");
		}
		if ("feed".equals(parser.getName()) && ATOM.equals(parser.getNamespace())) {
			feedType = "Atom";
			readAtomFeed(parser);
		} else if ("rss".equals(parser.getName()) || "RDF".equals(parser.getName())) {
			feedType = "RSS";
			readRss(parser);
		} else if ("opml".equals(parser.getName())) {
			feedType = "OPML";
			readOpml(parser);
		} else {
			throw new XmlPullParserException("Not an RSS or Atom feed: " + parser.getName());
		}
		// Without a channel date the newest item's date stands for the feed.
		if (pubDate == null) {
			// Item dates are never null here because finishItem always sets one. An OPML document
			// has no items and keeps a null date.
			for (FeedItem item : items) {
				if (pubDate == null || item.getPubDate().after(pubDate))
					pubDate = item.getPubDate();
			}
		}
	}

	/**
	 * Items are read wherever they appear, so RSS 2.0 (items inside channel) and RSS 1.0 (items
	 * next to channel under the root) both work.
	 */
	private void readRss(XmlPullParser p) throws XmlPullParserException, IOException {
		int depth = p.getDepth();
		// Until the channel is seen, channelDepth + 1 is 0, which no element has, so no channel
		// field is taken from outside the channel.
		int channelDepth = -1;
		Date buildDate = null;
		Date channelDate = null;
		while (next(p, depth)) {
			if (p.getEventType() != XmlPullParser.START_TAG || !isRss(p))
				continue;
			String name = p.getName();
			if ("item".equals(name)) {
				// readRssItem consumes the whole item, so the item's title and link never reach
				// the channel branch below.
				items.add(readRssItem(p));
			} else if ("channel".equals(name)) {
				channelDepth = p.getDepth();
			} else if (p.getDepth() == channelDepth + 1) {
				if ("title".equals(name))
					title = readText(p);
				else if ("link".equals(name))
					webLink = readText(p);
				else if ("lastBuildDate".equals(name))
					buildDate = parseDate(readText(p));
				else if ("pubDate".equals(name))
					channelDate = parseDate(readText(p));
				else if ("image".equals(name))
					imageLink = readChildText(p, "url");
			}
		}
		// lastBuildDate wins over the channel's pubDate. When both are missing or unparseable,
		// parse falls back to the newest item.
		pubDate = buildDate != null ? buildDate : channelDate;
	}

	/** Every outline with an xmlUrl, nested ones too; the title is its title, else its text. */
	private void readOpml(XmlPullParser p) throws XmlPullParserException, IOException {
		int depth = p.getDepth();
		// Outlines count at any depth and their children are still visited, so nested folders are
		// flattened into one list.
		while (next(p, depth)) {
			if (p.getEventType() != XmlPullParser.START_TAG || !"outline".equals(p.getName())
					|| p.getAttributeValue(null, "xmlUrl") == null)
				continue;
			Feed feed = new Feed();
			feed.setLink(p.getAttributeValue(null, "xmlUrl"));
			String title = p.getAttributeValue(null, "title");
			feed.setTitle(title != null ? title : p.getAttributeValue(null, "text"));
			outlines.add(feed);
		}
	}

	private FeedItem readRssItem(XmlPullParser p) throws XmlPullParserException, IOException {
		FeedItem item = new FeedItem();
		int depth = p.getDepth();
		String guid = null, description = null, content = null, author = null, creator = null;
		String thumbnail = null;
		Date date = null, dcDate = null;
		// The item's own elements count only as direct children (depth + 1), while the content,
		// dc, itunes and media extensions count at any depth inside the item.
		while (next(p, depth)) {
			if (p.getEventType() != XmlPullParser.START_TAG)
				continue;
			String ns = p.getNamespace();
			String name = p.getName();
			if (isRss(p) && p.getDepth() == depth + 1) {
				if ("title".equals(name))
					item.setTitle(readText(p));
				else if ("link".equals(name))
					item.setLink(readText(p));
				else if ("description".equals(name))
					description = readText(p);
				else if ("guid".equals(name))
					guid = readText(p);
				else if ("author".equals(name))
					author = readText(p);
				else if ("comments".equals(name))
					item.setCommentsLink(readText(p));
				else if ("pubDate".equals(name))
					date = parseDate(readText(p));
				else if ("enclosure".equals(name))
					setEnclosure(item, p.getAttributeValue(null, "url"), p.getAttributeValue(null, "type"),
							p.getAttributeValue(null, "length"));
			} else if (CONTENT.equals(ns) && "encoded".equals(name)) {
				content = readText(p);
			} else if (DC.equals(ns) && "creator".equals(name)) {
				creator = readText(p);
			} else if (DC.equals(ns) && "date".equals(name)) {
				dcDate = parseDate(readText(p));
			} else if (ITUNES.equals(ns) && "duration".equals(name)) {
				item.setEnclosureDuration(TimeUtils.parseDuration(readText(p)));
			} else if (MEDIA.equals(ns) && "thumbnail".equals(name) && thumbnail == null) {
				thumbnail = p.getAttributeValue(null, "url");
			}
		}
		// Precedence: author over dc:creator, content:encoded over description, and pubDate over
		// dc:date. Each fallback is used only when the first value is missing or, for dates,
		// unparseable.
		item.setAuthor(author != null ? author : creator);
		finishItem(item, guid, content != null ? content : description, date != null ? date : dcDate, thumbnail);
		return item;
	}

	private void readAtomFeed(XmlPullParser p) throws XmlPullParserException, IOException {
		int depth = p.getDepth();
		while (next(p, depth)) {
			// Only direct Atom children of the feed count, so an entry's title or link never
			// overwrites the feed's.
			if (p.getEventType() != XmlPullParser.START_TAG || p.getDepth() != depth + 1
					|| !ATOM.equals(p.getNamespace()))
				continue;
			String name = p.getName();
			if ("entry".equals(name))
				items.add(readAtomEntry(p));
			else if ("title".equals(name))
				title = readText(p);
			else if ("link".equals(name) && isAlternate(p))
				webLink = p.getAttributeValue(null, "href");
			else if ("updated".equals(name))
				pubDate = parseDate(readText(p));
			else if ("logo".equals(name))
				imageLink = readText(p);
			else if ("icon".equals(name))
				favIcon = readText(p);
		}
	}

	private FeedItem readAtomEntry(XmlPullParser p) throws XmlPullParserException, IOException {
		FeedItem item = new FeedItem();
		int depth = p.getDepth();
		String id = null, content = null, summary = null, thumbnail = null;
		Date published = null, updated = null;
		while (next(p, depth)) {
			if (p.getEventType() != XmlPullParser.START_TAG)
				continue;
			String name = p.getName();
			// Same scheme as readRssItem: Atom elements count at depth + 1, and the media
			// thumbnail counts at any depth.
			if (ATOM.equals(p.getNamespace()) && p.getDepth() == depth + 1) {
				if ("id".equals(name))
					id = readText(p);
				else if ("title".equals(name))
					item.setTitle(readText(p));
				else if ("link".equals(name) && isAlternate(p))
					item.setLink(p.getAttributeValue(null, "href"));
				else if ("link".equals(name) && "enclosure".equals(p.getAttributeValue(null, "rel")))
					setEnclosure(item, p.getAttributeValue(null, "href"), p.getAttributeValue(null, "type"),
							p.getAttributeValue(null, "length"));
				else if ("content".equals(name))
					content = readAtomText(p);
				else if ("summary".equals(name))
					summary = readAtomText(p);
				else if ("author".equals(name))
					item.setAuthor(readChildText(p, "name"));
				else if ("published".equals(name))
					published = parseDate(readText(p));
				else if ("updated".equals(name))
					updated = parseDate(readText(p));
			} else if (MEDIA.equals(p.getNamespace()) && "thumbnail".equals(name) && thumbnail == null) {
				thumbnail = p.getAttributeValue(null, "url");
			}
		}
		// Precedence: content over summary, and published over updated.
		finishItem(item, id, content != null ? content : summary, published != null ? published : updated,
				thumbnail);
		return item;
	}

	/**
	 * Key (else link, else title), description, snippet, date (now when missing, the column is NOT
	 * NULL) and thumbnail (else the first image of the description).
	 */
	private static void finishItem(FeedItem item, String key, String description, Date date, String thumbnail) {
		// Example: an entry without an id but with a link gets the link as key. With no link it
		// gets the title, and with none of the three a null key, which download() skips.
		if (key == null)
			key = item.getLink() != null ? item.getLink() : item.getTitle();
		item.setKey(key);
		item.setDescription(description);
		item.setSnippet(snippet(description));
		item.setPubDate(date != null ? date : new Date());
		if (thumbnail == null && description != null) {
			List<String> images = ImageUtils.extractImageUrls(description);
			if (!images.isEmpty())
				thumbnail = images.get(0);
		}
		item.setThumbnail(thumbnail);
		// An enclosure always leaves with a duration, which is 0 when no itunes:duration was read.
		if (item.getEnclosureLink() != null && item.getEnclosureDuration() == null)
			item.setEnclosureDuration(0);
	}

	private static void setEnclosure(FeedItem item, String url, String type, String length) {
		// Only the first enclosure of an item is stored; a missing url leaves the item without
		// one.
		if (url == null || item.getEnclosureLink() != null)
			return;
		item.setEnclosureLink(url);
		item.setEnclosureType(type);
		int size = 0;
		try {
			// Surrounding spaces are trimmed first, so " 1234 " gives 1234.
			size = Integer.parseInt(length.trim());
		} catch (Exception ex) {
			// Missing or too large: 0 means unknown.
		}
		item.setEnclosureLength(size);
	}

	static String snippet(String html) {
		if (html == null)
			return null;
		// Html.fromHtml removes the markup, the object-replacement characters it leaves for images
		// become spaces, and runs of whitespace collapse to one space. Example: a 250-character
		// result is cut to its first 200 characters.
		String text = Html.fromHtml(html).toString().replace('\uFFFC', ' ').replaceAll("\\s+", " ").trim();
		return text.length() > SNIPPET_LENGTH ? text.substring(0, SNIPPET_LENGTH) : text;
	}

	/**
	 * RFC 822 (RSS) or RFC 3339 (Atom, dc:date); null when the text is missing or not a date.
	 */
	static Date parseDate(String text) {
		if (text == null)
			return null;
		// RFC 3339 is tried first. A text that matches the pattern but fails to parse returns null
		// without trying RFC 822.
		Matcher m = RFC3339.matcher(text.trim());
		try {
			if (m.matches()) {
				// Z or a missing zone means UTC. The colon is removed because the Z pattern letter
				// parses +0200, not +02:00.
				String zone = m.group(4) == null || m.group(4).equalsIgnoreCase("Z") ? "+0000"
						: m.group(4).replace(":", "");
				// A date alone becomes midnight UTC, and missing seconds become :00. Example:
				// 10:30+02:00 becomes T10:30:00+0200.
				String time = m.group(2) == null ? "00:00" : m.group(2);
				String seconds = m.group(3) == null ? ":00" : m.group(3);
				return newFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(m.group(1) + "T" + time + seconds + zone);
			}
		} catch (Exception ex) {
			return null;
		}
		// The day name is optional in RFC 822.
		String rfc822 = text.trim().replaceFirst("^[A-Za-z]+,\\s*", "");
		// The patterns are tried in order and the first that parses wins. A text without seconds
		// fails the first pattern at the seconds field and falls to the second.
		String[] patterns = { "dd MMM yyyy HH:mm:ss z", "dd MMM yyyy HH:mm z", "dd MMM yy HH:mm:ss z" };
		for (String pattern : patterns) {
			try {
				return newFormat(pattern).parse(rfc822);
			} catch (Exception ex) {
				// Try the next form.
			}
		}
		return null;
	}

	private static SimpleDateFormat newFormat(String pattern) {
		// Locale.US lets English month and day names parse on any device language. A fresh
		// formatter per call is needed because SimpleDateFormat keeps mutable state and must not
		// be shared between threads.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	private static boolean isRss(XmlPullParser p) {
		// RSS elements either have no namespace (RSS 0.9x and 2.0) or the RSS 1.0 namespace.
		return "".equals(p.getNamespace()) || RSS1.equals(p.getNamespace());
	}

	private static boolean isAlternate(XmlPullParser p) {
		String rel = p.getAttributeValue(null, "rel");
		return rel == null || "alternate".equals(rel);
	}

	/**
	 * Moves to the next event; false at the end tag of the element at depth or the document's end.
	 */
	private static boolean next(XmlPullParser p, int depth) throws XmlPullParserException, IOException {
		int type = p.next();
		// This relies on getDepth at an END_TAG still being the depth of the element being closed.
		// The loop therefore stops exactly at the end of the element whose depth was taken.
		return type != XmlPullParser.END_DOCUMENT && !(type == XmlPullParser.END_TAG && p.getDepth() == depth);
	}

	/** The trimmed text of the current element and its children; null when empty. */
	private static String readText(XmlPullParser p) throws XmlPullParserException, IOException {
		// Text inside nested elements is joined too, so <title>A <b>B</b></title> gives "A B". The
		// parser is left on the element's end tag.
		int depth = p.getDepth();
		StringBuilder text = new StringBuilder();
		while (next(p, depth)) {
			if (p.getEventType() == XmlPullParser.TEXT)
				text.append(p.getText());
		}
		String result = text.toString().trim();
		return result.length() == 0 ? null : result;
	}

	private static String readChildText(XmlPullParser p, String child) throws XmlPullParserException, IOException {
		// Gives the last matching direct child's text, or null. The whole element is consumed
		// either way, so the caller's loop resumes after it.
		int depth = p.getDepth();
		String result = null;
		while (next(p, depth)) {
			if (p.getEventType() == XmlPullParser.START_TAG && p.getDepth() == depth + 1 && child.equals(p.getName()))
				result = readText(p);
		}
		return result;
	}

	/** An Atom text construct: the markup inside the div for type xhtml, else the text. */
	private static String readAtomText(XmlPullParser p) throws XmlPullParserException, IOException {
		if (!"xhtml".equals(p.getAttributeValue(null, "type")))
			return readText(p);
		// Re-serialises the XHTML children as markup, using local tag names, with attribute values
		// and text HTML-escaped.
		int depth = p.getDepth();
		StringBuilder html = new StringBuilder();
		while (next(p, depth)) {
			int type = p.getEventType();
			// Any div directly inside the element counts as the wrapper: its start and end tags
			// are dropped but its content is kept.
			boolean wrapper = p.getDepth() == depth + 1 && "div".equals(p.getName());
			if (type == XmlPullParser.START_TAG && !wrapper) {
				html.append('<').append(p.getName());
				for (int i = 0; i < p.getAttributeCount(); i++)
					html.append(' ').append(p.getAttributeName(i)).append("=\"")
							.append(TextUtils.htmlEncode(p.getAttributeValue(i))).append('"');
				html.append('>');
			} else if (type == XmlPullParser.END_TAG && !wrapper) {
				html.append("</").append(p.getName()).append('>');
			} else if (type == XmlPullParser.TEXT) {
				html.append(TextUtils.htmlEncode(p.getText()));
			}
		}
		String result = html.toString().trim();
		return result.length() == 0 ? null : result;
	}
}
