package com.learn.language.dto;

/**
 * Base type of the items that a task hands to TaskCallback.
 */
public class BaseData {
}
