/*
 * Names the JSON keys of a search configuration: five top-level entries for scope, descriptor,
 * direction, options and replacement, and flag keys for the direction and options entries.
 */
package com.prironix.edp.commons.massOp.searchConfig;

public interface SearchConfigurationJsonConstants
{

  /**
   * global params
   */
  public final static String SEARCH_CONFIG_SCOPE      = "searchConfigScope";
  public final static String SEARCH_CONFIG_DESCRIPTOR = "searchConfigDescriptor";
  public final static String SEARCH_CONFIG_DIRECTION  = "searchConfigDirection";
  public final static String SEARCH_CONFIG_OPTIONS    = "searchConfigOptions";
  public final static String SEARCH_CONFIG_REPLACE    = "searchConfigReplace";
  
  /**
   * additional params
   */
  public final static String SEARCH_CONFIG_DIRECTION_FORWARD                  = "searchConfigDirectionForward";
  public final static String SEARCH_CONFIG_DIRECTION_WRAP                     = "searchConfigDirectionWrap";
  public final static String SEARCH_CONFIG_OPTIONS_CASE_SENSITIVE             = "searchConfigOptionsCaseSensitive";
  public final static String SEARCH_CONFIG_OPTIONS_MATCH_WHOLE_EXPRESSION     = "searchConfigOptionsMatchWholeExpression";
  /**
   * Unlike the two keys above, these string values leave out the word Options, so JSON readers and
   * writers must use the constants rather than names built from the constant identifiers.
   */
  public final static String SEARCH_CONFIG_OPTIONS_USE_DESCRIPTOR_AS_REGEX    = "searchConfigUseDescriptorAsRegex";
  public final static String SEARCH_CONFIG_OPTIONS_MATCH_WHOLE_WORD           = "searchConfigMatchWholeWord";


}
