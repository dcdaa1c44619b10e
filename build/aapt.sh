#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path, merges their resources with the app's through
# aapt (R for the app and each library package, one resources file) and tells Robolectric where
# that file and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p "$T/classes" "$T/aar-classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=()
for f in "$T"/aar/*.aar; do
  d="${f%.aar}"; [ -d "$d" ] || unzip -qo "$f" -d "$d"
done
for aar in "$T"/aar/*/; do
  name=$(basename "$aar")
  out="$T/aar-classes"; [ "$name" = monitor ] && out="$T/test-classes"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
cp -r "$T/aar-classes/." "$T/classes/"
assets=()
for a in src/main/assets "$T"/aar/*/assets; do [ -d "$a" ] && assets+=(-A "$a"); done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$extra" \
  -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/app.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$T" && pwd)/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.mimebex.schedugram
PROPS
