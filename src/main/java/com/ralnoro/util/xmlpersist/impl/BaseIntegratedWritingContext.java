package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.xmlpersist.IntegratedWritingContext;

/**
 * A writing context that can sit inside the writing context of an outer framework.
 */
public abstract class BaseIntegratedWritingContext implements IntegratedWritingContext {
	/**
	 * The outer framework's context, or null when there is none.
	 */
	protected final IntegratedWritingContext outerContext;

	protected BaseIntegratedWritingContext(IntegratedWritingContext outerContext) {
		this.outerContext = outerContext;
	}
}
