#!/usr/bin/env bash
# Build step run by Maven (exec, generate-sources): unpacks the AARs that Maven copied to target/aar and target/aar-test,
# puts their classes on the class paths, and runs Debian's aapt over the app's resources and theirs. aapt writes R for
# the app, for com.misavo.crop and for every AAR package, and the resource file that Robolectric reads, named in the
# test_config.properties written here.
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
target=$1
res=(-S "$base/src/main/res")
pkgs=com.misavo.crop
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/aapt" \
  "$target/robolectric" "$target/assets"

unpack() { # aar, folder, where its classes go
  rm -rf "$2" && mkdir -p "$2" && unzip -qo "$1" -d "$2"
  for jar in "$2"/classes.jar "$2"/libs/*.jar; do
    if [ -e "$jar" ]; then unzip -qo "$jar" -d "$3"; fi
  done
}

for aar in "$target"/aar/*/*.aar; do
  dir=${aar%.aar}
  unpack "$aar" "$dir" "$target/classes"
  if [ -d "$dir/res" ]; then
    # aapt v1 rejects <id name=".."/> in values files.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
  fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
for aar in "$target"/aar-test/*/*.aar; do
  name=$(basename "$aar")
  ls "$target"/aar/*/"$name" >/dev/null 2>&1 || unpack "$aar" "${aar%.aar}" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -J "$target/generated-sources/aapt" \
  --custom-package com.zalvabex.lockapp.lockfree --extra-packages "$pkgs" -F "$target/robolectric/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_resource_apk=$target/robolectric/resources.ap_
android_custom_package=com.zalvabex.lockapp.lockfree
PROPS
