/*
 * Empty marker event; its type alone is the signal, with no data.
 */
package com.cyvivex.core.event;

public class OrderingSummaryClosedEvent { }
