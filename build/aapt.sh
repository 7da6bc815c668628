#!/bin/bash
# Unpacks the AARs that Maven copied (their classes into the class folder) and runs aapt v1 on the
# app's and the AARs' resources: R classes for javac and kotlinc, and the resource APK Robolectric loads.
set -euo pipefail
AARS=$1 CLASSES=$2 GEN=$3 TARGET=$4 FRAMEWORK=$5
BASE=$(cd "$(dirname "$0")/.." && pwd)
OUT=$TARGET/aars-unpacked
mkdir -p "$OUT" "$CLASSES" "$GEN"
if [ ! -f "$OUT/.done" ] || [ "$(ls "$AARS")" != "$(cat "$OUT/.done")" ]; then
  rm -rf "$OUT"; mkdir -p "$OUT"
  for aar in "$AARS"/*.aar; do
    dir=$OUT/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$CLASSES" -x 'META-INF/MANIFEST.MF'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$CLASSES" -x 'META-INF/MANIFEST.MF'; done
    # aapt v1 does not read <id name=.../> in values.
    [ -d "$dir/res" ] && find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g' {} +
  done
  ls "$AARS" > "$OUT/.done"
fi
RES_ARGS=(-S "$BASE/src/main/res" -S "$BASE/stubs/res")
PACKAGES=()
for dir in "$OUT"/*/; do
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # androidx.cardview and androidx.test.core keep the R classes that the sources hold.
  case "$pkg" in androidx.cardview|androidx.test.core) continue;; esac
  [ -s "$dir/R.txt" ] && PACKAGES+=("$pkg")
done
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$TARGET/resources.ap_" --extra-packages "$EXTRA"
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=com.music.musicrc
PROPS
