#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): args BASEDIR BUILDDIR.
# Unpacks the AARs copied by dependency:copy-dependencies, puts their classes into BUILDDIR/classes
# (test-only AARs into BUILDDIR/test-classes), then runs aapt v1 on src/main/res + the libraries' res
# (sanitised for aapt v1 and the API-29 framework-res). Writes R.java (app + library packages),
# BUILDDIR/android/resources.apk and the test_config.properties that Robolectric reads.
set -euo pipefail
BASEDIR=${1:?basedir}
T=${2:?build dir}
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
AARS="$T/aars"
OUT="$T/android"
RDIR="$T/generated-sources/r"
CFG="$T/generated-test-resources/robolectric/com/android/tools"
command -v aapt >/dev/null && [ -f "$FW" ] || {
  echo "ERROR: aapt or $FW missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p "$OUT" "$CFG" "$AARS" "$T/classes" "$T/test-classes"

unzip_to() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (mkdir -p "$2" && cd "$2" && jar xf "$1"); fi; }
for scope in main test; do
  classes="$T/classes"; [ $scope = test ] && classes="$T/test-classes"
  for aar in "$T/aar-files/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    # the test copy lists the main AARs too: keep the test-only ones
    [ $scope = test ] && [ -f "$T/aar-files/main/$name.aar" ] && continue
    dir="$AARS/$name"; [ $scope = test ] && dir="$T/test-aars/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip_to "$aar" "$dir"
      for j in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$j" ] && unzip_to "$j" "$classes"; done
      touch "$dir"
    fi
  done
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

LIBRES="$OUT/libres"
rm -rf "$LIBRES"; mkdir -p "$LIBRES"
res_args=(-S "$BASEDIR/src/main/res")
pkgs=()
for d in "$AARS"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  [ -n "$pkg" ] || continue
  [ -s "$d/R.txt" ] && pkgs+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$LIBRES/$(basename "$d")"; res_args+=(-S "$LIBRES/$(basename "$d")")
  fi
done
# aapt2's short form <id name="x"/> (activity, lifecycle, savedstate) -> <item type="id">
{ grep -rlE '<id name=' "$LIBRES" || true; } | while read -r f; do
  sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' "$f"; done
# android:lStar (API 31, androidx.core >= 1.7) is unknown to framework-res 29: drop it (R field re-added below)
{ grep -rl 'android:lStar' "$LIBRES" || true; } | while read -r f; do
  sed -i -E '/<attr name="android:lStar"\s*\/>/d; /<item name="android:lStar">/d; s/ android:lStar="[^"]*"//g' "$f"; done

APP_PKG=$(tr '\n' ' ' < "$MANIFEST" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
extra=$(IFS=:; echo "${pkgs[*]-}")
rm -rf "$RDIR"; mkdir -p "$RDIR"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" "${res_args[@]}" \
  -I "$FW" -J "$RDIR" ${extra:+--extra-packages "$extra"} -F "$OUT/resources.apk"
# androidx.core reads R.styleable.ColorStateListItem_android_lStar (NoSuchFieldError on API 31+ without it):
# alias it to the library's own lStar index
{ grep -rlE 'ColorStateListItem_lStar ?=' "$RDIR" || true; } | while read -r f; do
  grep -q ColorStateListItem_android_lStar "$f" ||
    sed -i -E 's/^(\s*)public static (final )?int ColorStateListItem_lStar ?= ?([0-9]+);/&\n\1public static \2int ColorStateListItem_android_lStar = \3;/' "$f"
done
cat > "$CFG/test_config.properties" <<P
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.apk
android_custom_package=$APP_PKG
P
echo "aapt: $OUT/resources.apk, R for $APP_PKG ${pkgs[*]-}"
