/*
 * Turns a condition's match-type name and target value into a matcher object. The name picks the
 * matcher class, and for "exact" the target value's type does as well. A MatchType only holds the
 * chosen name and matcher. Callers get the matcher through getMatcher and the name through
 * toString.
 */
package com.optimizely.ab.config.audience.match;

import com.optimizely.ab.internal.AttributesUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import javax.annotation.Nonnull;

public class MatchType {

  public final static Logger logger = LoggerFactory.getLogger(MatchType.class);

  private String matchType;
  private Match matcher;

  private MatchType(String matchType, Match matcher) {
    this.matchType = matchType;
    this.matcher = matcher;
  }

  /**
   * Throws UnexpectedValueTypeException when the name is known but the value has the wrong type,
   * and UnknownMatchTypeException for any other name. A null name falls back to the legacy path.
   */
  public static MatchType getMatchType(String matchType, Object value) throws UnexpectedValueTypeException, UnknownMatchTypeException {
    // if match_type is nil, then treat it as a legacy custom attribute
    if (matchType == null) {
      matchType = "legacy_custom_attribute";
    }

    switch (matchType) {
      // The checks run in the order string, number, boolean, so a value that passes isValidNumber
      // becomes a numeric exact match. Any other type is rejected.
      case "exact":
        // If both values are strings, evaluate the condition as a string
        if (value instanceof String) {
          return new MatchType(matchType, new ExactMatch<String>((String)value));
        }
        // If both values are numbers, evaluate the condition as a number
        else if(AttributesUtil.isValidNumber(value)) {
          return new MatchType(matchType, new ExactNumberMatch((Number) value));
        }
        else if(value instanceof Boolean) {
          return new MatchType(matchType, new ExactMatch<Boolean>((Boolean)value));
        }
        throw new UnexpectedValueTypeException();
      case "exists":
        // The "exists" case takes the target value without a type check.
        return new MatchType(matchType, new ExistsMatch(value));
      case "substring":
        if(value instanceof String) {
          return new MatchType(matchType, new SubstringMatch((String)value));
        }
        throw new UnexpectedValueTypeException();
      case "gt":
        if(AttributesUtil.isValidNumber(value)) {
          return new MatchType(matchType, new GTMatch((Number)value));
        }
        throw new UnexpectedValueTypeException();
      case "lt":
        if(AttributesUtil.isValidNumber(value)) {
          return new MatchType(matchType, new LTMatch((Number)value));
        }
        throw new UnexpectedValueTypeException();
      case "legacy_custom_attribute":
        if(value instanceof String) {
          return new MatchType(matchType, new DefaultMatchForLegacyAttributes((String) value));
        }
        throw new UnexpectedValueTypeException();
      default:
        throw new UnknownMatchTypeException();
    }
  }

  @Nonnull
  public Match getMatcher() {
    return matcher;
  }

  /**
   * Returns the effective name, so a null input reads as legacy_custom_attribute.
   */
  @Override
  public String toString() {
    return matchType;
  }
}
