// Stand-in for Google Maps' GoogleMap (Play services maps, not available on this host): a map
// drawn on the FrameLayout surface of a SupportMapFragment. It keeps the camera and the markers,
// shows each marker as a clickable ImageView whose tag is the Marker, shows one info window at a
// time, and computes the visible region with the Web Mercator projection (world width
// 256 * 2^zoom pixels). Camera moves call the move and idle listeners posted to the main looper.
package com.google.android.gms.maps;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleMap {

    public interface OnMarkerClickListener {
        /** Returns true when the click is handled; false lets the map show the info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface InfoWindowAdapter {
        /** The whole info window, or null to try getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The window's contents, or null for the default window. */
        View getInfoContents(Marker marker);
    }

    private static final double TILE_SIZE = 256;

    private final FrameLayout surface;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Marker, ImageView> markers = new LinkedHashMap<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private boolean myLocationEnabled;

    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowCloseListener infoWindowCloseListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveListener cameraMoveListener;

    private Marker infoWindowMarker;
    private View infoWindowView;

    GoogleMap(FrameLayout surface) {
        this.surface = surface;
        // A tap on the bare map closes the open info window.
        surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInfoWindow(true);
            }
        });
        surface.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    placeViews();
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        final Marker marker = new Marker(options.getPosition()) {
            @Override
            public void showInfoWindow() {
                openInfoWindow(this);
            }

            @Override
            public void remove() {
                removeMarker(this);
            }
        };
        // With no icon the view stays empty and sizeless, while the real map draws its default
        // pin; the options' title and snippet are never read.
        ImageView view = new ImageView(surface.getContext());
        if (options.getIcon() != null) {
            view.setImageResource(options.getIcon().getResourceId());
        }
        view.setTag(marker);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMarkerTapped(marker);
            }
        });
        surface.addView(view, wrapContent());
        markers.put(marker, view);
        placeMarker(marker, view);
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        // Unlike the real map, nothing is animated here. The camera jumps, and the move listener
        // runs once instead of repeatedly during the move.
        moveCamera(update);
    }

    /**
     * Sets the camera at once; the move and idle listeners are called later from the main looper,
     * so listeners set right after this call still hear about the move.
     */
    public void moveCamera(CameraUpdate update) {
        // Zoom is taken as given, while the real map clamps it to its minimum and maximum zoom.
        cameraPosition = update.position;
        placeViews();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnCameraMoveListener move = cameraMoveListener;
                if (move != null) {
                    move.onCameraMove();
                }
                OnCameraIdleListener idle = cameraIdleListener;
                if (idle != null) {
                    idle.onCameraIdle();
                }
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The visible region for the current camera and surface size. */
    public Projection getProjection() {
        double size = worldSize();
        double[] center = toWorld(cameraPosition.target, size);
        double halfWidth = surfaceWidth() / 2.0;
        double halfHeight = surfaceHeight() / 2.0;
        LatLng southwest = fromWorld(center[0] - halfWidth, center[1] + halfHeight, size);
        LatLng northeast = fromWorld(center[0] + halfWidth, center[1] - halfHeight, size);
        return new Projection(new VisibleRegion(new LatLngBounds(southwest, northeast)));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only the flag is kept. The real map also draws the location dot and throws
        // SecurityException when location permission is missing.
        myLocationEnabled = enabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        infoWindowCloseListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    private void onMarkerTapped(Marker marker) {
        OnMarkerClickListener listener = markerClickListener;
        if (listener == null || !listener.onMarkerClick(marker)) {
            // When the listener returns false, this only opens the info window; the real map also
            // moves the camera to the marker.
            marker.showInfoWindow();
        }
    }

    private void openInfoWindow(final Marker marker) {
        if (!markers.containsKey(marker)) {
            return;
        }
        Marker previous = infoWindowMarker;
        closeInfoWindow(previous != marker);

        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null) {
            // An empty TextView replaces the default window, which on the real map shows the
            // marker's title and snippet.
            view = new TextView(surface.getContext());
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnInfoWindowClickListener listener = infoWindowClickListener;
                if (listener != null) {
                    listener.onInfoWindowClick(marker);
                }
            }
        });
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The live view is added to the surface, so its child views stay clickable and later
        // changes to it show at once. The real map draws the window as an image, so only
        // whole-window clicks work there and changes need showInfoWindow again.
        surface.addView(view, wrapContent());
        infoWindowMarker = marker;
        infoWindowView = view;
        placeInfoWindow();
    }

    /** Removes the open info window; notify calls the close listener for its marker. */
    private void closeInfoWindow(boolean notify) {
        Marker marker = infoWindowMarker;
        if (marker == null) {
            return;
        }
        surface.removeView(infoWindowView);
        infoWindowMarker = null;
        infoWindowView = null;
        OnInfoWindowCloseListener listener = infoWindowCloseListener;
        if (notify && listener != null) {
            listener.onInfoWindowClose(marker);
        }
    }

    private void removeMarker(Marker marker) {
        ImageView view = markers.remove(marker);
        if (view == null) {
            return;
        }
        surface.removeView(view);
        // Its open info window closes with it, and the close listener hears of it.
        if (infoWindowMarker == marker) {
            closeInfoWindow(true);
        }
    }

    private void placeViews() {
        for (Map.Entry<Marker, ImageView> entry : new ArrayList<>(markers.entrySet())) {
            placeMarker(entry.getKey(), entry.getValue());
        }
        placeInfoWindow();
    }

    /** The icon's bottom centre sits on the marker's position. */
    private void placeMarker(Marker marker, ImageView view) {
        float[] point = toScreen(marker.getPosition());
        view.setTranslationX(point[0] - iconWidth(view) / 2f);
        view.setTranslationY(point[1] - iconHeight(view));
    }

    /** The info window sits centred above its marker's icon. */
    private void placeInfoWindow() {
        if (infoWindowMarker == null) {
            return;
        }
        ImageView markerView = markers.get(infoWindowMarker);
        float[] point = toScreen(infoWindowMarker.getPosition());
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        infoWindowView.measure(unspecified, unspecified);
        infoWindowView.setTranslationX(point[0] - infoWindowView.getMeasuredWidth() / 2f);
        infoWindowView.setTranslationY(point[1] - iconHeight(markerView) - infoWindowView.getMeasuredHeight());
    }

    private static int iconWidth(ImageView view) {
        Drawable drawable = view == null ? null : view.getDrawable();
        return drawable == null ? 0 : Math.max(0, drawable.getIntrinsicWidth());
    }

    private static int iconHeight(ImageView view) {
        Drawable drawable = view == null ? null : view.getDrawable();
        return drawable == null ? 0 : Math.max(0, drawable.getIntrinsicHeight());
    }

    private static FrameLayout.LayoutParams wrapContent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
    }

    /** Pixel position of a point on the surface for the current camera. */
    private float[] toScreen(LatLng position) {
        double size = worldSize();
        double[] center = toWorld(cameraPosition.target, size);
        double[] point = toWorld(position, size);
        double dx = point[0] - center[0];
        if (dx > size / 2) {
            dx -= size;
        } else if (dx < -size / 2) {
            dx += size;
        }
        return new float[]{
                (float) (dx + surfaceWidth() / 2.0),
                (float) (point[1] - center[1] + surfaceHeight() / 2.0)};
    }

    private int surfaceWidth() {
        if (surface.getWidth() > 0 && surface.getHeight() > 0) {
            return surface.getWidth();
        }
        return displayMetrics().widthPixels;
    }

    private int surfaceHeight() {
        if (surface.getWidth() > 0 && surface.getHeight() > 0) {
            return surface.getHeight();
        }
        return displayMetrics().heightPixels;
    }

    private DisplayMetrics displayMetrics() {
        return surface.getResources().getDisplayMetrics();
    }

    private double worldSize() {
        return TILE_SIZE * Math.pow(2, cameraPosition.zoom);
    }

    private static double[] toWorld(LatLng position, double size) {
        double x = (position.longitude + 180) / 360 * size;
        double sin = Math.sin(Math.toRadians(position.latitude));
        sin = Math.min(Math.max(sin, -0.9999), 0.9999);
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    private static LatLng fromWorld(double x, double y, double size) {
        double longitude = x / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }
}
