/*
 * Packs the holder's removal step so an around advice can run it. The state array carries the view
 * holder at index 0 and the join point at index 1, and run passes both to removeItemAndRefresh. It
 * returns null because that method is void.
 */
package com.cyvivex.ordering.client.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CartItemsFragment$DeletableCartItemViewHolder$AjcClosure1 extends AroundClosure
{
  public CartItemsFragment$DeletableCartItemViewHolder$AjcClosure1(Object[] args)
  {
    super(args);
  }

  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    CartItemsFragment.DeletableCartItemViewHolder.removeItemAndRefresh((CartItemsFragment.DeletableCartItemViewHolder)state[0], (JoinPoint)state[1]);
    return null;
  }
}
