package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.CollectionToArray;

public final class o4<T> implements Collection<T>, MappedMarker {
    public final T[] items;
    public final boolean isVarargs;

    // 배열 데이터 제공 오브젝트 생성기
    // T[] items 		: 데이터를 반환할 배열 오브젝트
    public o4(T[] items, boolean isVarargs) {
        Preconditions2.checkNotNullParameter(items, StringDecoder.decodeString("").intern());
        this.items = items;
        this.isVarargs = isVarargs;
    }

	// 항목 수 반환
	public int arraySize() {
    	return this.items.length;
    }

	// 변경 불가: 예외 발생
    public boolean add(final T element) {
        throw new UnsupportedOperationException(StringDecoder.decodeString("").intern());
    }

    // 변경 불가: 예외 발생
    public boolean addAll(final Collection<? extends T> elements) {
        throw new UnsupportedOperationException(StringDecoder.decodeString("").intern());
    }

    // 변경 불가: 예외 발생
    public void clear() {
        throw new UnsupportedOperationException(StringDecoder.decodeString("").intern());
    }

	// 오브젝트 포함 여부 판별
	public boolean contains(final Object element) {
        return ArrayUtil.i(this.items, element);
    }

	// 컬렉션 하위 포함 여부 판별
	public boolean containsAll(final Collection<? extends Object> elements) {
        Preconditions2.checkNotNullParameter(elements, StringDecoder.decodeString("").intern());
        if (elements.isEmpty()) {
            return true;
        }
        for (Object it : elements) {
            if (!contains(it)) {
                return false;
            }
        }
        return true;
    }

    // 데이터 유무 확인
    public boolean isEmpty() {
        return this.items.length == 0;
    }

    // 배열 반복기 반환
    public Iterator<T> iterator() {
        return ArrayIterators.iteratorOf(this.items);
    }

	// 변경 불가: 예외 발생
    public boolean remove(final Object element) {
        throw new UnsupportedOperationException(StringDecoder.decodeString("").intern());
    }

    // 변경 불가: 예외 발생
    public boolean removeAll(final Collection<? extends Object> elements) {
        throw new UnsupportedOperationException(StringDecoder.decodeString("").intern());
    }

    // 변경 불가: 예외 발생
    public boolean retainAll(final Collection<? extends Object> elements) {
        throw new UnsupportedOperationException(StringDecoder.decodeString("").intern());
    }

    // 항목 수 반환 (getter)
    public final int size() {
    	return this.arraySize();
    }

	// Object 배열로 변환
	public final Object[] toArray() {
        return Lists.copyToArrayOfAny(this.items, this.isVarargs);
    }

    // 주어진 배열 타입으로 변환
    public <T> T[] toArray(T[] tArray) {
        Preconditions2.checkNotNullParameter(tArray, StringDecoder.decodeString("").intern());
        return (T[]) CollectionToArray.toArray(this, tArray);
    }

}
