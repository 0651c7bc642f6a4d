package com.cyvivex.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivex.core.fragment.BaseFragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An abstract base class that other {@link RecyclerItem} classes
 * inherit from.
 *
 */
public abstract class AbstractRecyclerItem<H extends RecyclerViewHolder> implements RecyclerItem<H> {

    /**
     * Held weakly so an item does not keep a recycled holder, and its views, alive.
     */
    private WeakReference<H> viewHolderRef;

    @Override
    public boolean equals(Object object) {
        // Equality is identity only. Since the hashCode is inherited, equals and hashCode stay
        // consistent.
        return this == object && this.getClass().isInstance(object);
    }

    /**
     * Gets the concrete {@link Class} to which the specified has a relation.
     *
     * @param t the {@link Type} to gain class of.
     * @return a {@link Class} that represents the given type, or null
     * if it does not have a relation.
     */
    public static Class<?> getClass(Type t) {
        // Resolves a reflective Type to its raw class. For example, List<String> gives List and
        // String[] gives String[].class.
        if (t instanceof Class) {
            return (Class<?>) t;
        } else if (t instanceof ParameterizedType) {
            return getClass(((ParameterizedType) t).getRawType());
        } else if (t instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) t).getGenericComponentType();
            Class<?> componentClass = getClass(componentType);
            if (componentClass != null) {
                // An empty array is created only to obtain the array class for the component type.
                return Array.newInstance(componentClass, 0).getClass();
            }
        }
        // Type variables and wildcards return null.
        return null;
    }

    /**
     * Gets the classes of the type arguments that a subclass passes to the generic
     * type parameters of {@code baseClass}.
     */
    public static <T> List<Class<?>> getTypeArguments(Class<T> baseClass, Class<? extends T> subClass) {
        // Walks up from subClass to baseClass, recording which type variable each level binds to
        // which argument.
        Type type = subClass;
        Map<TypeVariable<?>, Type> typeVariables = new HashMap<TypeVariable<?>, Type>();
        while (!getClass(type).equals(baseClass)) {
            if (type instanceof Class) {
                type = ((Class<?>) type).getGenericSuperclass();
            } else {
                ParameterizedType parameterizedType = (ParameterizedType) type;
                Class<?> rawType = (Class<?>) parameterizedType.getRawType();
                Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                TypeVariable<?>[] typeParameters = rawType.getTypeParameters();
                for (int i = 0; i < actualTypeArguments.length; ++i) {
                    typeVariables.put(typeParameters[i], actualTypeArguments[i]);
                }

                // Stops advancing at baseClass, so the loop ends with type holding baseClass's
                // parameterized form.
                if (!rawType.equals(baseClass)) {
                    type = rawType.getGenericSuperclass();
                }
            }
        }

        // get the generic type arguments
        Type[] actualTypeArguments;
        // If baseClass is reached as a raw Class, its own type variables are used and resolved
        // through the map.
        if (type instanceof Class) {
            actualTypeArguments = ((Class<?>) type).getTypeParameters();
        } else {
            actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
        }

        // map type arguments with actual settings
        List<Class<?>> typeArgumentsAsClass = new ArrayList<>();
        for (Type baseType : actualTypeArguments) {
            // Follows chains of variables bound to other variables, such as T bound to U bound to
            // Foo, until a concrete type is reached.
            while (typeVariables.containsKey(baseType)) {
                baseType = typeVariables.get(baseType);
            }
            // Arguments that never resolve to a class add null.
            typeArgumentsAsClass.add(getClass(baseType));
        }

        return typeArgumentsAsClass;
    }

    /**
     * To be implemented by subclass to provide a type for the item.
     * The type is used as the layout to inflate in {@link #createItemView(ViewGroup)}.
     *
     * @return an integer typically from a resource layout xml.
     */
    @Override
    public abstract int getType();

    /**
     * Creates a new instance of the view to be used with the subclass's {@link RecyclerViewHolder}.
     *
     * @return a {@link View} for the subclass's {@link RecyclerViewHolder}.
     */
    private View createItemView(ViewGroup parent) {
        // Type 0 gives a plain View. Any other type is treated as a layout resource.
        int type = getType();
        Context context = parent.getContext();

        // If it's 0, create simple base class view.
        if (type == 0) {
            return new View(context);
        } else {
            // Inflate the layout without attaching it to the parent.
            return LayoutInflater.from(context).inflate(getType(), parent, false);
        }
    }

    @Override
    public H onCreateViewHolder(BaseFragment fragment, ViewGroup parent) {
        // H is read from the subclass's generic declaration. Every subclass hierarchy must bind H
        // to a concrete holder class.
        Class<?> viewHolderType = getTypeArguments(AbstractRecyclerItem.class, this.getClass()).get(0);
        try {
            // An inner class constructor takes the enclosing instance (the fragment) before the item view.
            if (viewHolderType.getEnclosingClass() != null && !Modifier.isStatic(viewHolderType.getModifiers())) { // Inner class
                // A non-static inner holder's constructor takes its enclosing instance first, so
                // the fragment must be an instance of that enclosing class.
                Constructor<?> constructor = viewHolderType.getDeclaredConstructor(viewHolderType.getEnclosingClass(), View.class);
                constructor.setAccessible(true);
                // The view is inflated with parent only for layout params and is not attached.
                return (H) constructor.newInstance(fragment, createItemView(parent));
            } else { // Static class
                Constructor<?> constructor = viewHolderType.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (H) constructor.newInstance(createItemView(parent));
            }
        } catch (Exception e) {
            // Any reflective failure, such as a missing constructor, surfaces as an unchecked
            // exception.
            throw new RuntimeException("Could not create new instance of " + viewHolderType.getName(), e);
        }
    }

    /**
     * Gets the context of this item in purpose of view related work.
     *
     * @return a {@link Context} of the view that holds this item.
     */
    public Context getContext() {
        // Requires a bound holder.
        return getViewHolder().itemView.getContext();
    }

    /**
     * Gets the {@link RecyclerViewHolder} for this item instance.
     *
     * @return a {@link RecyclerViewHolder} for this item instance.
     */
    @Override
    public H getViewHolder() {
        return this.viewHolderRef != null ? this.viewHolderRef.get() : null;
    }

    @Override
    public void onBindViewHolder(H holder) {
        // Only this overload records the holder. The three-argument overload never updates the
        // reference.
        this.viewHolderRef = new WeakReference<>(holder);
    }

    @Override
    public void onBindViewHolder(H holder, int position, RecyclerPayloadUpdater<RecyclerItem<H>, H> payloadUpdater) {
        if (payloadUpdater != null) {
            // A null updater means no payload work is done.
            payloadUpdater.update(this, holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(H holder) {

    }

    @Override
    public void onViewDetachedFromWindow(H holder) {

    }

    /**
     * Checks to see if this item is identical to the given item.
     *
     * @param item an {@link RecyclerItem} to compare with.
     * @return true if this item is identical to the given item.
     */
    @Override
    public boolean contentEquals(RecyclerItem item) {
        // Because equals is identity, content is only equal for the same instance.
        return equals(item);
    }

    /**
     * The number of spans this item will take up in the grid. For example, if you have a grid with
     * 3 columns and the item you are gridifying has a headline which spans the entire width, then
     * it should return 3.
     * <p>
     * By default, it returns 1.</p>
     *
     * @return the number of spans occupied by this item
     */
    @Override
    public int getSpanSize() {
        return 1;
    }

}
