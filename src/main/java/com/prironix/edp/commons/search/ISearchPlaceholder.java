/*
 * Declares the placeholder tokens, each wrapped in double braces, that a search value may hold in
 * place of the user name or a relative time span; fields of an interface are implicitly public,
 * static and final.
 */
package com.prironix.edp.commons.search;

public interface ISearchPlaceholder {
  final String USERNAME = "{{Username}}";
  final String TODAY = "{{Today}}";
  final String YESTERDAY = "{{Yesterday}}";
  final String THIS_HOUR = "{{ThisHour}}";
  final String LAST_HOUR = "{{LastHour}}";
  final String THIS_WEEK = "{{ThisWeek}}";
  final String LAST_WEEK = "{{LastWeek}}";
  final String THIS_MONTH = "{{ThisMonth}}";
  final String LAST_MONTH = "{{LastMonth}}";
  final String THIS_YEAR = "{{ThisYear}}";
  final String LAST_YEAR = "{{LastYear}}";

}
