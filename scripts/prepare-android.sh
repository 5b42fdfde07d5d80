#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources): unpacks each .aar that copy-dependencies put
# in target/aars, puts its classes into target/classes, and makes R and the binary resources with
# Debian's aapt. Writes Robolectric's test_config.properties beside them.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/robolectric-config/com/android/tools"

res_args=(-S "$base/src/main/res" -S "$base/stubs/res")
packages="com.brabevel.yyseekbarlib:com.brabevel.yyviewsdklibrary"
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="$target/aar-unpacked/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done

aapt package -f -m --auto-add-overlay \
  -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$framework" \
  --extra-packages "$packages" \
  -F "$target/xycgiftool.ap_"

cat > "$target/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/xycgiftool.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.cyvidor.xycgiftool
PROPS
