/*
 * Abstract Serializable KCallable that stores a bound receiver, or the NO_RECEIVER sentinel, along
 * with the owner class, name, signature and a top-level flag. Most KCallable queries go to a
 * reflected callable that a subclass builds in computeReflected; it is built on first use and
 * cached. If that reflected object is this instance itself, the queries throw
 * KotlinReflectionNotSupportedError.
 */
package reflection;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;

import kotlin.SinceKotlin;
import kotlin.jvm.KotlinReflectionNotSupportedError;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KCallable;
import kotlin.reflect.KDeclarationContainer;

public abstract class CallableReference implements Serializable, KCallable {
    @SinceKotlin(version = "1.1")
    public static final Object NO_RECEIVER = CallableReference.NoReceiver.INSTANCE;
    /**
     * Because this field is transient, it is null after deserialization, and the next getReflected
     * call rebuilds it.
     */
    private transient KCallable reflected;
    @SinceKotlin(version = "1.1")
    protected final Object receiver;
    @SinceKotlin(version = "1.4")
    private final Class owner;
    @SinceKotlin(version = "1.4")
    private final String name;
    @SinceKotlin(version = "1.4")
    private final String signature;
    @SinceKotlin(version = "1.4")
    private final boolean isTopLevel;

    /**
     * A reference made this way is unbound, and its owner, name and signature are null.
     */
    public CallableReference() {
        this(NO_RECEIVER);
    }

    @SinceKotlin(version = "1.1")
    protected CallableReference(Object receiver) {
        this(receiver, null, null, null, false);
    }

    @SinceKotlin(version = "1.4")
    protected CallableReference(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    @SinceKotlin(version = "1.1")
    public Object getBoundReceiver() {
        return this.receiver;
    }

    /**
     * There is no locking here, so two threads reaching this first can both call computeReflected,
     * and the last write wins. A null result is not cached, so computeReflected runs again on the
     * next call.
     */
    @SinceKotlin(version = "1.1")
    public KCallable getReflected() {
        KCallable reflected = this.reflected;
        if (reflected == null) {
            reflected = this.computeReflected();
            this.reflected = reflected;
        }

        return reflected;
    }

    @SinceKotlin(version = "1.1")
    protected KCallable getReflectedOrThrow() {
        KCallable reflected = this.getReflected();
        // Delegating to this same object would call back into getReflectedOrThrow without end, so
        // the error is thrown instead.
        if (reflected == this) {
            throw new KotlinReflectionNotSupportedError();
        } else {
            return reflected;
        }
    }

    public KDeclarationContainer getOwner() {
        Class owner = this.owner;
        // A null owner gives null. A top-level owner becomes a Kotlin package container, and any
        // other owner becomes a KClass.
        return owner == null ? null : (this.isTopLevel ? Reflection.getOrCreateKotlinPackage(owner) : Reflection.getOrCreateKotlinClass(owner));
    }

    @Override
    public String getName() {
        return this.name;
    }

    public String getSignature() {
        return this.signature;
    }

    @Override
    public List<kotlin.reflect.KParameter> getParameters() {
        return this.getReflectedOrThrow().getParameters();
    }

    @Override
    public kotlin.reflect.KVisibility getVisibility() {
        return this.getReflectedOrThrow().getVisibility();
    }

    @Override
    public List<Annotation> getAnnotations() {
        return this.getReflectedOrThrow().getAnnotations();
    }

    @Override
    @SinceKotlin(version = "1.1")
    public List<kotlin.reflect.KTypeParameter> getTypeParameters() {
        return this.getReflectedOrThrow().getTypeParameters();
    }

    @Override
    public Object call(Object... args) {
        return this.getReflectedOrThrow().call(args);
    }

    @Override
    public Object callBy(Map args) {
        return this.getReflectedOrThrow().callBy(args);
    }

    @SinceKotlin(version = "1.1")
    @Override
    public kotlin.reflect.KType getReturnType() {
        return this.getReflectedOrThrow().getReturnType();
    }

    @Override
    @SinceKotlin(version = "1.1")
    public boolean isFinal() {
        return this.getReflectedOrThrow().isFinal();
    }

    @Override
    @SinceKotlin(version = "1.1")
    public boolean isOpen() {
        return this.getReflectedOrThrow().isOpen();
    }

    @Override
    @SinceKotlin(version = "1.1")
    public boolean isAbstract() {
        return this.getReflectedOrThrow().isAbstract();
    }

    @Override
    @SinceKotlin(version = "1.3")
    public boolean isSuspend() {
        return this.getReflectedOrThrow().isSuspend();
    }

    /**
     * Subclasses build the full reflected callable here; getReflected caches any non-null result.
     */
    protected abstract KCallable computeReflected();

    @SinceKotlin(version = "1.2")
    private static class NoReceiver implements Serializable {
        private static final CallableReference.NoReceiver INSTANCE = new CallableReference.NoReceiver();

        /**
         * Deserialization returns the shared INSTANCE, so an identity comparison of a deserialized
         * receiver with NO_RECEIVER still holds.
         */
        private Object readResolve() throws ObjectStreamException {
            return INSTANCE;
        }
    }
}
