/*
 * Field-less class, so instances hold no state and only its type matters.
 */
package com.cyvivex.ordering.client.event

class UserLoggedOutEvent
