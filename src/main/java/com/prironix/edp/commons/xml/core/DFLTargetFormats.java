package com.prironix.edp.commons.xml.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton whose macro tables are kept per thread. Each thread starts with an empty map, so
 * formats added or initialised on one thread are never seen by another.
 */
public class DFLTargetFormats {
	/**
	 * Holds all known formatting target for this specific thread.<br>
	 * <br>
	 * <b>Key</b>: type of target configuration<br>
	 * <b>Value</b>: {@link TargetFormat} 
	 * 
	 */
	private ThreadLocal<Map<String, TargetFormat>> m_TargetFormats = new ThreadLocal<Map<String, TargetFormat>>() {
		@Override
		public Map<String, TargetFormat> initialValue() {
			return new HashMap<String, TargetFormat>();
		}
	};
	
    // ========
    // Attributes
    // ========
	
	private static DFLTargetFormats s_Instance;
	
	private DFLTargetFormats() {
		// singleton = nothing to do here
	}
	
	// ========
	// Methods
	// ========

	public static DFLTargetFormats getInstance() {
		// Locks on the class so that concurrent first calls create only one instance.
		synchronized (DFLTargetFormats.class) {
			if (s_Instance == null)
				s_Instance = new DFLTargetFormats();
		}
		
		return s_Instance;
	}
	
	public void add(final String strType, final String strMacro, final String strPrefix, final String strSuffix) {
		// get the macros
		Map<String, TargetFormat> TargetFormats = m_TargetFormats.get();
		// get the current TargetFormat
		TargetFormat curTargetFormat = TargetFormats.get(strType);
		// exists a mapping in our map? if not, create a new one ..
		if (curTargetFormat == null) {
			curTargetFormat = new TargetFormat();
			// Created on demand, so add also works for a type that initMacros never set up.
			TargetFormats.put(strType, curTargetFormat);
		}
		// now ..., add the new Macro.
		curTargetFormat.addMacro(strMacro, strPrefix, strSuffix);
	}
	
	/**
	 * Returns null when either the type or the macro name is unknown on the calling thread.
	 */
	public Macro getMacro(final String strType, final String strMacro) {
		Macro mRes = null;
		
		// get the TargetFormats
		Map<String, TargetFormat> TargetFormats = m_TargetFormats.get();
		// look up the TargetFormat and its Macro
		TargetFormat curTargetFormat = TargetFormats.get(strType);
		if (curTargetFormat != null)
			mRes = curTargetFormat.getMacro(strMacro);
		
		// return the macro.
		return mRes;
	}
	
	public void initMacros() {
		// get the macros
		Map<String, TargetFormat> TargetFormats = m_TargetFormats.get();
		// A fresh map is built, so formats this thread added earlier through add are dropped. Call
		// initMacros before any add.
		TargetFormats = new HashMap<String, TargetFormat>();

		// set up the HTML TargetFormat
		TargetFormat htmlTargetFormat = new TargetFormat();
        TargetFormats.put("html", htmlTargetFormat);
		htmlTargetFormat.addMacro("b", "<strong>", "</strong>");
		htmlTargetFormat.addMacro("i", "<em>", "</em>");
		htmlTargetFormat.addMacro("s", "<small>", "</small>");
		htmlTargetFormat.addMacro("h", "<span class=\"highlighted\">", "</span>");
		htmlTargetFormat.addMacro("tr", "<tr>", "</tr>");
		htmlTargetFormat.addMacro("td", "<td>", "</td>");
		htmlTargetFormat.addMacro("uc", "<span style=\"text-transform:uppercase;\">", "</span>");
		htmlTargetFormat.addMacro("lc", "<span style=\"text-transform:lowercase;\">", "</span>");
		htmlTargetFormat.addMacro("u", "<span style=\"text-decoration:underline;\">", "</span>");
		// The literal %param% token stays in the prefix; nothing in this class substitutes it.
		htmlTargetFormat.addMacro("cl", "<span style=\"color:#%param%;\">", "</span>");
		htmlTargetFormat.addMacro("kl", "<span class=\"%param%\">", "</span>");
		htmlTargetFormat.addMacro("ul", "<ul class=\"dfl-ul\">", "</ul>");
		htmlTargetFormat.addMacro("ol", "<ol class=\"dfl-ol\">", "</ol>");
		htmlTargetFormat.addMacro("li", "<li class=\"dfl-li\">", "</li>");
		htmlTargetFormat.addMacro("dl", "<dl class=\"dfl-dl\">", "</dl>");
		htmlTargetFormat.addMacro("dt", "<dt class=\"dfl-dt\">", "</dt>");
		htmlTargetFormat.addMacro("dd", "<dd class=\"dfl-dd\">", "</dd>");

		// set up the FO TargetFormat
		TargetFormat foTargetFormat = new TargetFormat();
        TargetFormats.put("fo", foTargetFormat);
		foTargetFormat.addMacro("b", "<b>", "</b>");
		foTargetFormat.addMacro("i", "<i>", "</i>");
		foTargetFormat.addMacro("h", "<span class=\"highlighted\">", "</span>");
		foTargetFormat.addMacro("tr", "<tr>", "</tr>");
		foTargetFormat.addMacro("td", "<td>", "</td>");

		// set up the "do nothing" formatting
		TargetFormat genericTargetFormat = new TargetFormat();
        TargetFormats.put("generic", genericTargetFormat);
		// Empty prefix and suffix: lookups of these names still find a macro, but it adds no text.
		genericTargetFormat.addMacro("b", "", "");
		genericTargetFormat.addMacro("h", "", "");
		genericTargetFormat.addMacro("i", "", "");
		genericTargetFormat.addMacro("tr", "", "");
		genericTargetFormat.addMacro("td", "", "");

        // The new map only becomes visible here; until then getMacro on this thread still sees the
        // previous one.
        m_TargetFormats.set (TargetFormats);
	}
	
	/**
	 * Contains all Macros for the smallest units of translations, e.g.
	 * &lt;strong&gt; &lt;/strong&gt;
	 * 
	 *
	 */
	public class TargetFormat {
		
		private final Map<String, Macro> m_Macros = new HashMap<String, Macro> ();
		
		public void addMacro(final String strMacroName, final String strPrefix, final String strSuffix) {
			Macro curMacro = new Macro(strMacroName, strPrefix, strSuffix);
			// Stored under the name passed in, because the key is that same name.
			m_Macros.put(curMacro.getKey(), curMacro);
		}
		
		public Macro getMacro(final String strMacroName) {
			return m_Macros.get(strMacroName);
		}
		
		@Override
		public String toString() {
			return m_Macros.toString();
		}
	}
	
	/**
	 * Contains a single Macro for the smallest unit of translations, e.g.
	 * &lt;strong&gt; &lt;/strong&gt;
	 * 
	 *
	 */
	public class Macro {
		private String m_strKey = "";
		private String m_strPrefix = "";
		private String m_strSuffix = "";
		
		public Macro(final String strKey, final String strPrefix, final String strSuffix) {
			m_strKey = strKey;
			m_strPrefix = strPrefix;
			m_strSuffix = strSuffix;
		}
		
		public String getKey() {
			return m_strKey;
		}
		
		public String getPrefix() {
			return m_strPrefix;
		}
		
		public String getSuffix() {
			return m_strSuffix;
		}
		
		@Override
		public String toString() {
			// The key is left out here; TargetFormat.toString shows it as the map key.
			return m_strPrefix + ":" + m_strSuffix;
		}
	}
}
