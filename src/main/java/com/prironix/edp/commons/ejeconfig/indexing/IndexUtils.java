package com.prironix.edp.commons.ejeconfig.indexing;

import com.ibm.icu.text.Transliterator;
import com.prironix.edp.commons.ejeconfig.indexing.normalizer.Normalizer;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class is a hub of general utility methods regarding indexing.
 * 
 *
 */
public final class IndexUtils {

	private static final Transliterator TRANS_LATIN_ASCII = Transliterator.getInstance("Latin-ASCII");
	
	
	private static final Transliterator TRANS_ANY_CUSTOM;
	
	static {
	
		// U+2C65 LATIN SMALL LETTER A WITH STROKE will not converted by ICU by default
		// same for U+A740 and U+A741 which is 'K' or 'k' with the shape of a pick axe
		// same for U+2C63 is 'P' with a stroke only where the stroke is in the middle
		// more special accented characters which will not be convert correctly with default Any-Latin
		TRANS_ANY_CUSTOM = Transliterator.createFromRules(
				"any-ssyCustom",
				"::Any-NFC; " +
				"\\u2C65 > a; \\uA740 > K; \\uA741 > k; \\u2C63 > P; " +
				"::Any-Latin; " +
				"::[^\\u0000-\\u00FF] Latin-ASCII; " +
				"::[\\u02B0-\\u02FF] remove;" , 
				Transliterator.FORWARD);
	}

	private static final Charset CHARSET_CP1252 = Charset.forName("cp1252");
	
	private IndexUtils() {}


	private static CharsetEncoder getCharset1252Encoder() {
		return CHARSET_CP1252.newEncoder();
	}


	private static String getWin1252EncodedDesc(String strDesc) {

		CharsetEncoder charset1252Encoder = getCharset1252Encoder();		
		
		if(charset1252Encoder.canEncode(strDesc)) {
			return strDesc;
		}

		String strTranscodedDesc = TRANS_ANY_CUSTOM.transliterate(strDesc);
	
		if(charset1252Encoder.canEncode(strTranscodedDesc)) {
			return strTranscodedDesc.trim();
		}
	
		strTranscodedDesc = TRANS_LATIN_ASCII.transliterate(strTranscodedDesc);
	
		if(charset1252Encoder.canEncode(strTranscodedDesc)) {
			return strTranscodedDesc.trim();
		}

		return null;


	}

	/**
	 * Trys to transcode strDesc in a format, which could be stored in a database using Windows-1252 charset.
	 * Transcoding will be done using ICU4J and Java Builtin Charset converter.
	 * If the encoding not works, null will returned
	 * 
	 * @param strDesc - the string to be checked
	 * @param bReturnNull - if this flag is set to 'false', an empty String will be returned if there is no way to encode strDesc using Windows-1252
	 * @return strDesc by default, but if strDesc not encoded well - the unicode code pointes within strDesc is checked and nullified (if bReturnNull == false then empty else null)
	 */
	public static String getWin1252EncodedDesc(String strDesc, boolean bReturnNull) {
		String strWin1252EncodedDesc = getWin1252EncodedDesc(strDesc);

		if(strWin1252EncodedDesc == null && !bReturnNull) {
			return "";
		}

		return strWin1252EncodedDesc;
	}


	public static String normalizeDesc(Index index, String strRawDesc) {
		return normalizeDesc(strRawDesc, index.getNormalizers());
	}


	public static String normalizeDesc(String strRawDesc, List<Normalizer> normalizers) {
		String strNormalizedDesc = strRawDesc;
		if(normalizers != null) {
			for(Normalizer n : normalizers) {
				strNormalizedDesc = n.performNormalization(strNormalizedDesc);
			}
		}
		return strNormalizedDesc.trim();
	}

	/**
	 * Normalizes strDescriptor and trys to decompose all 'accented' characters using {@link IndexUtils#getWin1252EncodedDesc(String)}.
	 * The normalization is done using normalizers, which are taken from the index, identified for strFullyQualifiedIndexName ("Indexgroup-name.Chaptername")
	 * @param indexConfig - The {@link EJEIndexConfig} from which indexgroups and indexchapters can be requested to find out, which normalizers should be applied on strDescriptor
	 * @param strDescriptor - The descriptor to be normalized and decomposed
	 * @param strFullyQualifiedIndexName - The name of the indexchapter ("Indexgroup-name.Chaptername"), which will be "asked" for normalizers if an index chapter needs to normalize a descriptor 
	 * @return The normalized and "decomposed" (english simple signs) descriptor
	 */
	public static String normalizeAndDecompDescriptor(EJEIndexConfig indexConfig, String strDescriptor, String strFullyQualifiedIndexName) {
		return normalizeAndDecompDescriptor(strDescriptor, findNormalizer(strFullyQualifiedIndexName, indexConfig));
	}
	
	/**
	 * Normalizes strDescriptor and trys to decompose all 'accented' characters using {@link IndexUtils#getWin1252EncodedDesc(String)}.
	 * The normalization is done using the normalizers of the given index
	 * @param index - the index from which the normalizers should be taken to normalize the descriptor strDescriptor
	 * @param strDescriptor - The descriptor to be normalized and decomposed
	 * @return The normalized and "decomposed" (english simple signs) descriptor
	 */
	public static String normalizeAndDecompDescriptor(Index index, String strDescriptor) {
		return normalizeAndDecompDescriptor(strDescriptor, index.getNormalizers());
	}

	
	/**
	 * Normalizes strDescriptor and trys to decompose all 'accented' characters using {@link IndexUtils#getWin1252EncodedDesc(String)}.
	 * The normalization is done using normalizers, which are taken from normalizers
	 * @param strDescriptor - The descriptor to be normalized and decomposed
	 * @param normalizers - normalizers, to be used
	 * @return The normalized and "decomposed" (english simple signs) descriptor
	 */
	public static String normalizeAndDecompDescriptor(String strDescriptor, List<Normalizer> normalizers) {
		String strNormalizedDescriptor = null;

		strNormalizedDescriptor = normalizeDesc(strDescriptor, normalizers);
		strNormalizedDescriptor = getWin1252EncodedDesc(strNormalizedDescriptor, false);

		return strNormalizedDescriptor;
	}
	
	
	/**
	 * Goes through all {@link IndexGroup}s and loops for each {@link IndexGroup} through all {@link Index}s
	 * to find the {@link Index} for the fully qualified chapter name ("Indexgroup-name.Chapter")
	 * @return the normalizers of the found {@link Index} or null if none matches
	 */
	public static List<Normalizer> findNormalizer(String strFullyQualifiedChapterName, EJEIndexConfig indexConfig) {
		Collection<IndexGroup> indexGroups = indexConfig.getIndexGroups();
		for(IndexGroup curIndexGroup : indexGroups) {
			List<Index> indizes = curIndexGroup.getIndizes();
			String strQualifiedChapterName = null;
			for(Index curIndex : indizes) {
				strQualifiedChapterName = EJEIndexConfig.getFullChapterName(curIndexGroup, curIndex);
				if(strQualifiedChapterName.equalsIgnoreCase(strFullyQualifiedChapterName)) {
					return curIndex.getNormalizers();
				}
			}
		}
		return null;
	}


	
}
