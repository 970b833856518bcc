/* Stand-in for the Windows calls (user32, shell32, shcore) the library makes, so that it runs on
 * Linux, with trailing parameters it never reads left off. click() and taskbarCreated() play the
 * user and a restarted Explorer; trayIcon() tells tests what the tray shows for a window. */
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <wchar.h>

typedef intptr_t (*WNDPROC)(void *, unsigned, uintptr_t, intptr_t);
typedef struct { unsigned size, style; WNDPROC proc; int extra[2]; void *handles[4]; wchar_t *menu, *name; } WNDCLASSEXW;
typedef struct { void *hwnd; unsigned message; uintptr_t wParam; intptr_t lParam; } MSG;
typedef struct { unsigned size; void *hwnd; unsigned id, flags, callback; uint32_t *icon; wchar_t tip[64]; } NOTIFYICONDATAW;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t posted = PTHREAD_COND_INITIALIZER;
static MSG queue[256];
static struct { wchar_t *name; WNDPROC proc; } atoms[64];
static struct { WNDPROC proc; pthread_t thread; } windows[64];
static struct { void *hwnd; unsigned id, callback, pixel; wchar_t tip[64]; } icons[64];
static int queued, atomCount, windowCount, iconCount, cursorX, cursorY;

static int atom(const wchar_t *name) {
    int i = 0;
    while (i < atomCount && wcscmp(atoms[i].name, name)) i++;
    if (i == atomCount) atoms[atomCount++].name = wcsdup(name);
    return i;
}

unsigned RegisterWindowMessageW(const wchar_t *name) { return 0xC000 + atom(name); }

unsigned short RegisterClassExW(const WNDCLASSEXW *windowClass) {
    int i = atom(windowClass->name);
    atoms[i].proc = windowClass->proc;
    return 0xC000 + i;
}

void *CreateWindowExW(unsigned exStyle, const wchar_t *className) {
    windows[windowCount].proc = atoms[atom(className)].proc;
    windows[windowCount].thread = pthread_self();
    return windows[windowCount].proc ? (void *) (intptr_t) ++windowCount : NULL;
}

int PostMessageW(void *hwnd, unsigned message, uintptr_t wParam, intptr_t lParam) {
    pthread_mutex_lock(&lock);
    queue[queued++] = (MSG) {hwnd, message, wParam, lParam};
    pthread_cond_broadcast(&posted);
    pthread_mutex_unlock(&lock);
    return 1;
}

int GetMessageW(MSG *msg) {
    pthread_mutex_lock(&lock);
    for (;;) {
        for (int i = 0; i < queued; i++) {
            if (pthread_equal(windows[(intptr_t) queue[i].hwnd - 1].thread, pthread_self())) {
                *msg = queue[i];
                memmove(&queue[i], &queue[i + 1], (--queued - i) * sizeof queue[0]);
                pthread_mutex_unlock(&lock);
                return msg->message != 18;
            }
        }
        pthread_cond_wait(&posted, &lock);
    }
}

intptr_t DispatchMessageW(const MSG *msg) {
    return windows[(intptr_t) msg->hwnd - 1].proc(msg->hwnd, msg->message, msg->wParam, msg->lParam);
}

intptr_t DefWindowProcW(void) { return 0; }

int GetCursorPos(int *point) {
    point[0] = cursorX;
    point[1] = cursorY;
    return 1;
}

void *MonitorFromPoint(void) { return (void *) 1; }

int GetDpiForMonitor(void *monitor, int type, unsigned *dpiX, unsigned *dpiY) {
    *dpiX = *dpiY = 120;
    return 0;
}

/* An icon: width, height, then pixels top-down. */
uint32_t *CreateIcon(void *instance, int width, int height, char planes, char bits, const char *mask, const uint32_t *pixels) {
    uint32_t *icon = malloc((2 + width * height) * 4);
    icon[0] = width;
    icon[1] = height;
    memcpy(icon + 2, pixels, width * height * 4);
    return icon;
}

int DestroyIcon(uint32_t *icon) {
    free(icon);
    return 1;
}

int Shell_NotifyIconW(unsigned action, const NOTIFYICONDATAW *data) {
    pthread_mutex_lock(&lock);
    int i = 0;
    while (i < iconCount && (icons[i].hwnd != data->hwnd || icons[i].id != data->id)) i++;
    int ok = action == 0 ? i == iconCount : action < 3 && i < iconCount;
    if (ok) {
        printf("tray %s", (char *[]) {"add", "modify", "delete"}[action]);
        if (action == 2) {
            memmove(&icons[i], &icons[i + 1], (--iconCount - i) * sizeof icons[0]);
        } else {
            iconCount += action == 0;
            icons[i].hwnd = data->hwnd;
            icons[i].id = data->id;
            if (data->flags & 1) icons[i].callback = data->callback;
            if (data->flags & 2) printf(" %ux%u %08x", data->icon[0], data->icon[1], icons[i].pixel = data->icon[2]);
            if (data->flags & 4) printf(" \"%ls\"", wcsncpy(icons[i].tip, data->tip, 63));
        }
        printf("\n");
        fflush(stdout);
    }
    pthread_mutex_unlock(&lock);
    return ok;
}

const char *trayIcon(void *hwnd) {
    static char text[80];
    for (int i = 0; i < iconCount; i++) {
        if (icons[i].hwnd == hwnd) return snprintf(text, sizeof text, "%08x \"%ls\"", icons[i].pixel, icons[i].tip), text;
    }
    return NULL;
}

void click(int x, int y, int mouseMessage) {
    cursorX = x;
    cursorY = y;
    PostMessageW(icons[iconCount - 1].hwnd, icons[iconCount - 1].callback, 0, mouseMessage);
}

void taskbarCreated(void) {
    unsigned message = RegisterWindowMessageW(L"TaskbarCreated");
    iconCount = 0;
    for (intptr_t i = 1; i <= windowCount; i++) PostMessageW((void *) i, message, 0, 0);
}
