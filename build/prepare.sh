#!/usr/bin/env bash
# Lays out the sources that are built (src/main/java less build/not-yet-built.txt), unpacks the
# AARs (classes into target/classes, res patched for Debian's aapt1), runs aapt once and writes
# the app's R and each library package's R.
set -euo pipefail
BASE=$1 TARGET=$2 PKG=$3
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
SRC=$BASE/src/main/java BUILT=$TARGET/built-src
X=$TARGET/aar-x GEN=$TARGET/generated-sources/r AAPT=$TARGET/aapt

# 1. the built sources
rm -rf "$BUILT"; mkdir -p "$BUILT"
python3 - "$SRC" "$BUILT" "$BASE/build/not-yet-built.txt" <<'PY'
import os, shutil, sys
src, out, lst = sys.argv[1:4]
skip = set()
for l in open(lst):
    l = l.split('#', 1)[0].strip()
    if l: skip.add(l.rstrip('/'))
def left_out(rel):
    parts = rel.split('/')
    return any('/'.join(parts[:i]) in skip for i in range(1, len(parts) + 1))
for dp, dn, fn in os.walk(src):
    for f in fn:
        rel = os.path.relpath(os.path.join(dp, f), src)
        if not left_out(rel):
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(dp, f), os.path.join(out, rel))
PY

# 2. the AARs
mkdir -p "$X" "$TARGET/classes"
for d in "$X"/*; do [ -e "$TARGET/aar/$(basename "$d").aar" ] || rm -rf "$d"; done
for aar in "$TARGET"/aar/*.aar; do
  name=$(basename "$aar" .aar) d=$X/$name
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    python3 "$BASE/build/patch_res.py" "$d/res" 2>/dev/null || true
    touch "$d/.done"
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$TARGET/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$TARGET/classes"; done
done
# AndroidX classes that AARs ship in Robolectric's way need their manifests only for the app: nothing more

# 3. aapt: the app's res first, then material, then the other libraries as overlays
resargs=(-S "$BASE/src/main/res")
for d in "$X"/com.google.android.material.*; do [ -d "$d/res" ] && resargs+=(-S "$d/res"); done
for d in "$X"/*; do
  case $(basename "$d") in com.google.android.material.*) continue;; esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && resargs+=(-S "$d/res")
done
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
rm -rf "$GEN" "$AAPT"; mkdir -p "$GEN" "$AAPT"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$BASE/src/main/AndroidManifest.xml" \
  "${resargs[@]}" "${assets[@]}" -I "$FRAMEWORK" -J "$GEN" --output-text-symbols "$AAPT" -F "$AAPT/resources.ap_"

# 4. each library package's R, with that library's symbols at the app's values
python3 "$BASE/build/library_r.py" "$AAPT/R.txt" "$X" "$GEN" "$PKG"
