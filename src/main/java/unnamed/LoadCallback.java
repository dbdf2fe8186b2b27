package unnamed;

import java.util.List;

/** Receives FileLoader's folder groups on the main thread; an empty list when nothing was found. */
public interface LoadCallback<T> {
    void onLoaded(List<FileGroup<T>> groups);
}
